/*
 * Negative-button handler for AnswerUploadTask's failure dialog that starts MainActivity, using
 * the task's activity as the context.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class BackHomeClickListener
  implements DialogInterface.OnClickListener
{
  final AnswerUploadTask uploadTask;

  BackHomeClickListener(AnswerUploadTask uploadTask)
  {
    this.uploadTask = uploadTask;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent();
    intent.setClass(this.uploadTask.activity, MainActivity.class);
    this.uploadTask.activity.startActivity(intent);
  }
}
