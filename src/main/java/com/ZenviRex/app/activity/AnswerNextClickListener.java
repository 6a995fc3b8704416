package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Any click runs the activity's page validation. The view is ignored.
 */
final class AnswerNextClickListener
  implements View.OnClickListener
{
  final AnswerActivity activity;

  AnswerNextClickListener(AnswerActivity paramAnswerActivity)
  {
    this.activity = paramAnswerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.validatePage();
  }
}
