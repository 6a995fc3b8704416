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
    // INVISIBLE rather than GONE, so the bar keeps its layout space.
    this.activity.commandBar.setVisibility(View.INVISIBLE);
    AnswerActivity.openWebQuestionnaire(this.activity);
  }
}
