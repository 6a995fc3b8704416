package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Forwards any click to AnswerActivity.showPreviousPage. The clicked view is not used.
 */
final class AnswerPreviousClickListener
  implements View.OnClickListener
{
  final AnswerActivity activity;

  AnswerPreviousClickListener(AnswerActivity paramAnswerActivity)
  {
    this.activity = paramAnswerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    AnswerActivity.showPreviousPage(this.activity);
  }
}
