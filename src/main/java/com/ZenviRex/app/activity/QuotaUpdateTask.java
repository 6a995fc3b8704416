package com.ZenviRex.app.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.WebServiceClient;

import soap.model.SoapObject;

/**
 * Fetches quota progress for the current questionnaire and caches it in the Questionnaires table.
 */
final class QuotaUpdateTask extends AsyncTask
{
  final AnswerActivity activity;

  QuotaUpdateTask(AnswerActivity paramAnswerActivity)
  {
    this.activity = paramAnswerActivity;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Stays "" when the call returns null or the checks below fail. In that case the table is left
    // untouched.
    String str1 = "";
    WebServiceClient localWebServiceClient = new WebServiceClient(this.activity);
    SoapObject localSoapObject4 = localWebServiceClient.call("GetQuota", new String[] { "questionnaireId" }, new String[] { Integer.toString(this.activity.questionnaireId) });
    if ((localSoapObject4 != null) && (localSoapObject4.attributeCount() > 0))
    {
      SoapObject localSoapObject1 = (SoapObject)localSoapObject4.valueAt(0);
      if (localSoapObject1.attributeCount() > 0)
      {
        str1 = "";
        // joins the completed counts of all quota entries with '|'
        for (int i = 0; i < localSoapObject1.attributeCount(); i++)
        {
          SoapObject localSoapObject2 = (SoapObject)localSoapObject1.valueAt(i);
          str1 = str1 + localSoapObject2.getValue("completed") + "|";
        }
        // Drops the trailing '|'. Entries 5, 0 and 2 give "5|0|2|", which becomes "5|0|2".
        if (str1.length() > 0)
          str1 = str1.substring(0, -1 + str1.length());
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("Quota", str1);
        SQLiteDatabase localSQLiteDatabase = new DatabaseHelper(this.activity).getReadableDatabase();
        // Only the row whose QuestionnaireId matches the activity's questionnaireId is updated.
        localSQLiteDatabase.update("Questionnaires", localContentValues, "QuestionnaireId = ?", new String[] { Integer.toString(this.activity.questionnaireId) });
        localSQLiteDatabase.close();
        return str1;
      }
    }
    return str1;
  }

  @Override
  protected final void onCancelled()
  {
    this.activity.hideProgress();
    super.onCancelled();
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    this.activity.hideProgress();
    Log.v("SPT", "result " + str);
    "".equals(str);
    super.onPostExecute(str);
  }

  @Override
  protected final void onPreExecute()
  {
    this.activity.showProgress();
    super.onPreExecute();
  }

  @Override
  protected final void onProgressUpdate(Object[] paramArrayOfObject)
  {
    // Expects two strings: integer progress text first, then the dialog message.
    String[] arrayOfString = (String[])paramArrayOfObject;
    this.activity.progressDialog.setProgress(Integer.parseInt(arrayOfString[0]));
    this.activity.progressDialog.setMessage(arrayOfString[1]);
    super.onProgressUpdate(paramArrayOfObject);
  }
}
