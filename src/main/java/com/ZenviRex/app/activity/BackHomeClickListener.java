package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Home button of the failed-upload dialog. It opens MainActivity, and the answer row is not marked
 * Synchroed.
 */
final class BackHomeClickListener
  implements DialogInterface.OnClickListener
{
  final AnswerUploadTask uploadTask;

  BackHomeClickListener(AnswerUploadTask paramAnswerUploadTask)
  {
    this.uploadTask = paramAnswerUploadTask;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.uploadTask.activity, MainActivity.class);
    this.uploadTask.activity.startActivity(localIntent);
  }
}
