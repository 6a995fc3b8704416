package com.ZenviRex.app.activity;

import android.view.View;

final class HideButtonClickListener
  implements View.OnClickListener
{
  final AnswerActivity activity;

  HideButtonClickListener(AnswerActivity paramAnswerActivity)
  {
    this.activity = paramAnswerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // 4 is View.INVISIBLE, so the bar keeps its layout space.
    this.activity.commandBar.setVisibility(4);
    AnswerActivity.openWebQuestionnaire(this.activity);
  }
}
