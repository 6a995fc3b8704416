/*
 * Fetches quota progress for the activity's questionnaire in the background and stores it locally.
 * doInBackground calls the GetQuota web service, joins each entry's completed value into one
 * '|'-separated string and writes it to the Quota column of the matching Questionnaires row. The
 * progress dialog is shown before the work and hidden afterwards, and the returned string is only
 * logged.
 */
package com.ZenviRex.app.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.WebServiceClient;

import soap.model.SoapObject;

final class QuotaUpdateTask extends AsyncTask
{
  final AnswerActivity activity;

  QuotaUpdateTask(AnswerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    String quota = "";
    SoapObject response = new WebServiceClient(this.activity).call("GetQuota", new String[] { "questionnaireId" }, new String[] { Integer.toString(this.activity.questionnaireId) });
    // A null or empty reply returns "" and leaves the database untouched.
    if ((response != null) && (response.attributeCount() > 0))
    {
      SoapObject quotas = (SoapObject)response.valueAt(0);
      if (quotas.attributeCount() > 0)
      {
        // joins the completed counts of all quota entries with '|'
        for (int i = 0; i < quotas.attributeCount(); i++)
        {
          SoapObject entry = (SoapObject)quotas.valueAt(i);
          quota = quota + entry.getValue("completed") + "|";
        }
        // Drops the trailing separator: completed values 3, 0 and 7 build "3|0|7|", which becomes
        // "3|0|7".
        if (quota.length() > 0)
          quota = quota.substring(0, quota.length() - 1);
        ContentValues values = new ContentValues();
        values.put("Quota", quota);
        SQLiteDatabase db = new DatabaseHelper(this.activity).getReadableDatabase();
        // Updates every row with this QuestionnaireId, and none if the questionnaire is not stored
        // locally.
        db.update("Questionnaires", values, "QuestionnaireId = ?", new String[] { Integer.toString(this.activity.questionnaireId) });
        db.close();
        return quota;
      }
    }
    return quota;
  }

  @Override
  protected final void onCancelled()
  {
    this.activity.hideProgress();
    super.onCancelled();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    this.activity.hideProgress();
    Log.v("SPT", "result " + result);
    super.onPostExecute(result);
  }

  @Override
  protected final void onPreExecute()
  {
    this.activity.showProgress();
    super.onPreExecute();
  }

  @Override
  protected final void onProgressUpdate(Object[] params)
  {
    // Expects two strings: the progress value as a number, then the message.
    String[] progress = (String[])params;
    this.activity.progressDialog.setProgress(Integer.parseInt(progress[0]));
    this.activity.progressDialog.setMessage(progress[1]);
    super.onProgressUpdate(params);
  }
}
