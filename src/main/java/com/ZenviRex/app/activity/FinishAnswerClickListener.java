/*
 * Dialog button handler that finishes the AnswerActivity it was built with, closing that screen.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class FinishAnswerClickListener
  implements DialogInterface.OnClickListener
{
  final AnswerActivity activity;

  FinishAnswerClickListener(AnswerActivity paramAnswerActivity)
  {
    this.activity = paramAnswerActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
