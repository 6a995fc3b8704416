/*
 * Dialog button handler that closes the dialog it belongs to and does nothing else.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final AnswerActivity activity;

  DismissClickListener(AnswerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
