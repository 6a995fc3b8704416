/*
 * Links a view click on the answer screen to AnswerActivity.validatePage, which holds all the
 * logic.
 */
package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Any click runs the activity's page validation. The view is ignored.
 */
final class AnswerNextClickListener
  implements View.OnClickListener
{
  final AnswerActivity activity;

  AnswerNextClickListener(AnswerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.validatePage();
  }
}
