/*
 * Back-navigation click handler for the answer screen. It keeps the activity and passes it to the
 * static showPreviousPage.
 */
package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Forwards any click to AnswerActivity.showPreviousPage. The clicked view is not used.
 */
final class AnswerPreviousClickListener
  implements View.OnClickListener
{
  final AnswerActivity activity;

  AnswerPreviousClickListener(AnswerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    AnswerActivity.showPreviousPage(this.activity);
  }
}
