/*
 * Positive-button handler, labelled reupload, in AnswerUploadTask's failure dialog; it starts
 * BonusActivity with the task's activity as the context.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ReuploadClickListener
  implements DialogInterface.OnClickListener
{
  final AnswerUploadTask uploadTask;

  ReuploadClickListener(AnswerUploadTask uploadTask)
  {
    this.uploadTask = uploadTask;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent();
    intent.setClass(this.uploadTask.activity, BonusActivity.class);
    this.uploadTask.activity.startActivity(intent);
  }
}
