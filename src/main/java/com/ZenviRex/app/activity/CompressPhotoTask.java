/*
 * Background job for the answer screen that compresses the photo at the activity's photoUri. The
 * activity supplies the source, the target file name and currentValidator; ImageHelper does the
 * work. The activity's progress dialog is shown for the whole run.
 */
package com.ZenviRex.app.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.ZenviRex.app.sync.ImageHelper;

/**
 * Compresses the picked photo to /ZenviRex/Incoming/ under photoFileName, the folder the answer
 * upload attaches files from.
 */
final class CompressPhotoTask extends AsyncTask
{
  final AnswerActivity activity;

  CompressPhotoTask(AnswerActivity paramAnswerActivity)
  {
    this.activity = paramAnswerActivity;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Reads three activity fields on the worker thread, so they must be set before execute is
    // called.
    boolean saved = ImageHelper.saveCompressedImage(this.activity.photoUri, "/ZenviRex/Incoming/" + this.activity.photoFileName, this.activity.currentValidator);
    // Returned as "true" or "false". onPostExecute only logs it.
    return Boolean.toString(saved);
  }

  @Override
  protected final void onCancelled()
  {
    // Cancel and completion both hide the progress dialog, so it does not outlive the task.
    this.activity.hideProgress();
    super.onCancelled();
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    this.activity.hideProgress();
    Log.v("Trace", "result " + paramObject);
    super.onPostExecute(paramObject);
  }

  @Override
  protected final void onPreExecute()
  {
    // progressDialog must exist once showProgress returns, because the next line calls it.
    this.activity.showProgress();
    // The dialog is not cancelable, so it stays until compression ends.
    this.activity.progressDialog.setCancelable(false);
    super.onPreExecute();
  }

  @Override
  protected final void onProgressUpdate(Object[] paramArrayOfObject)
  {
    // Expects a two-item array: index 0 is a numeric progress string for parseInt, and index 1 is
    // the message.
    String[] arrayOfString = (String[])paramArrayOfObject;
    this.activity.progressDialog.setProgress(Integer.parseInt(arrayOfString[0]));
    this.activity.progressDialog.setMessage(arrayOfString[1]);
    super.onProgressUpdate(paramArrayOfObject);
  }
}
