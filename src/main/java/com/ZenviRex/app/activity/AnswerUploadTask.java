package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.FileHelper;
import com.ZenviRex.app.sync.HttpUploader;
import com.ZenviRex.app.sync.WebServiceClient;

import java.io.File;
import java.util.HashMap;

import soap.model.SoapObject;

/**
 * Sends the current answer and its results to the server, uploads attached files, then applies the
 * returned status and bonus locally.
 */
final class AnswerUploadTask extends AsyncTask
{
  final AnswerActivity activity;

  AnswerUploadTask(AnswerActivity paramAnswerActivity)
  {
    this.activity = paramAnswerActivity;
  }

  /**
   * Returns "1" once at least one response entry has been applied, otherwise "".
   */
  private String uploadAnswers()
  {
    String result = "";
    DatabaseHelper localDatabaseHelper = new DatabaseHelper(this.activity);
    SQLiteDatabase localSQLiteDatabase1 = localDatabaseHelper.getReadableDatabase();
    String domain = AppUtils.getConfig(this.activity, "Domain");
    // Attached files are posted to this address. The Domain value comes from app settings.
    String uploadUrl = domain + "/Port/GetUpload.aspx?UserId=" + this.activity.userId;
    HashMap localHashMap2 = new HashMap();
    HashMap localHashMap1 = new HashMap();
    StringBuilder localStringBuilder1 = new StringBuilder();
    localStringBuilder1.append("<root>");
    // activity.answerId is used as the local _id here. The server's AnswerId is read back from
    // column 8.
    Cursor localCursor1 = localSQLiteDatabase1.rawQuery("SELECT UserId, InterviewerId, DeviceId, QuestionnaireId, Code, AnswerDate, TimeLength, Status, AnswerId FROM Answers WHERE _id = ?", new String[] { Integer.toString(this.activity.answerId) });
    // With no matching row, the request body is just "<root></root>".
    if (localCursor1.getCount() > 0)
    {
      localCursor1.moveToNext();
      int answerId = localCursor1.getInt(8);
      localStringBuilder1.append("<answer id='" + Integer.toString(this.activity.answerId) + "' userId='" + Integer.toString(localCursor1.getInt(0)) + "' interviewerId='" + Integer.toString(localCursor1.getInt(1)) + "' deviceId='" + Integer.toString(localCursor1.getInt(2)) + "' questionnaireId='" + Integer.toString(localCursor1.getInt(3)) + "' code='" + localCursor1.getString(4) + "' answerDate='" + localCursor1.getString(5) + "' timeLength='" + localCursor1.getString(6) + "' status='" + Integer.toString(localCursor1.getInt(7)) + "' answerId='" + Integer.toString(answerId) + "'>");
      localCursor1.close();
      localCursor1 = localSQLiteDatabase1.rawQuery("SELECT Results.QuestionId, Result, AnswerDate, Types FROM Results, Questions WHERE Results.QuestionId = Questions.QuestionId AND AnswerId = ?", new String[] { Integer.toString(this.activity.answerId) });
      if (localCursor1.getCount() > 0)
      {
        while (localCursor1.moveToNext())
        {
          localStringBuilder1.append("<result questionId='" + Integer.toString(localCursor1.getInt(0)) + "' result='" + AppUtils.escapeXml(localCursor1.getString(1)) + "' answerDate='" + localCursor1.getString(2) + "'/>");
          // results of question types 71-73 name files that are uploaded along with the answer
          if (((localCursor1.getInt(3) != 71) && (localCursor1.getInt(3) != 72) && (localCursor1.getInt(3) != 73)) || ("".equals(localCursor1.getString(1))))
            continue;
          // Entries are keyed by file name, so two results naming the same file attach it once.
          localHashMap1.put(localCursor1.getString(1), new File(Environment.getExternalStorageDirectory() + "/ZenviRex/Incoming/" + localCursor1.getString(1)));
        }
      }
      localStringBuilder1.append("</answer>");
    }
    StringBuilder localStringBuilder2 = localStringBuilder1.append("</root>");
    localCursor1.close();
    String xml = localStringBuilder2.toString();
    String[] keys = { "userId", "xml" };
    String[] values = { Integer.toString(this.activity.userId), xml };
    // Files are sent only after this call, and only when its response passes both checks below.
    SoapObject response = new WebServiceClient(this.activity).call("PutAnswerAndResults", keys, values);
    if (response != null)
    {
      if (response.attributeCount() > 0)
      {
        if (localHashMap1.size() > 0)
        {
          try
          {
            // A failed file upload is only logged. The answer still counts as sent.
            Log.v("Trace", "ZenviRex AnswerActivity upload:" + HttpUploader.upload(uploadUrl, localHashMap2, localHashMap1));
          }
          catch (Exception localException)
          {
            Log.v("Exception", "Upload: " + localException.toString() + " " + localException.getMessage());
          }
        }
        SoapObject entries = (SoapObject)response.valueAt(0);
        int n = 0;
        while (n < entries.attributeCount())
        {
          SoapObject entry = (SoapObject)entries.valueAt(n);
          int id = 0;
          // A missing attribute defaults to 0. A present one must be integer text, or parseInt
          // throws.
          if (entry.hasProperty("id"))
            id = Integer.parseInt(entry.getString("id"));
          int answerId = 0;
          if (entry.hasProperty("answerId"))
            answerId = Integer.parseInt(entry.getString("answerId"));
          // Reset for each entry so a missing bonus does not carry over from the previous entry.
          this.activity.bonus = 0;
          if (entry.hasProperty("bonus"))
            this.activity.bonus = Integer.parseInt(entry.getString("bonus"));
          int status = 0;
          if (entry.hasProperty("status"))
            status = Integer.parseInt(entry.getString("status"));
          // id is the local _id. Synchroed = 1 marks the row as sent.
          localSQLiteDatabase1.execSQL("UPDATE Answers SET AnswerId = ?, Bonus = ?, Status = ?, Synchroed = 1 WHERE _id = ?", new Object[] { Integer.valueOf(answerId), Integer.valueOf(this.activity.bonus), Integer.valueOf(status), Integer.valueOf(id) });
          Log.v("Trace", "ZenviRex AnswerActivity UPDATE Answers AnswerId:" + answerId + " Bonus:" + this.activity.bonus + " Status:" + status + " id:" + id);
          SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
          // Totals are reread and written back for each entry, so several entries accumulate.
          // Example with Bonus 10, NonArrivalBonus 30 and bonus 5: status 1 gives 15 and 25,
          // status 150 leaves 10 and 30, and status 2 gives 10 and 25.
          int bonusTotal = Integer.parseInt(localSharedPreferences.getString("Bonus", "0"));
          int nonArrivalBonus = Integer.parseInt(localSharedPreferences.getString("NonArrivalBonus", "0"));
          // status 1 moves the bonus from pending to earned; statuses 101-200 leave it pending
          if (status == 1)
          {
            bonusTotal += this.activity.bonus;
            nonArrivalBonus -= this.activity.bonus;
          }
          else if ((status <= 100) || (status > 200))
          {
            nonArrivalBonus -= this.activity.bonus;
          }
          SharedPreferences.Editor localEditor = localSharedPreferences.edit();
          localEditor.putString("Bonus", Integer.toString(bonusTotal));
          localEditor.putString("NonArrivalBonus", Integer.toString(nonArrivalBonus));
          localEditor.commit();
          Log.v("Trace", "ZenviRex AnswerActivity putAnswerAndResults bonus=" + bonusTotal + " nonArrivalBonus=" + nonArrivalBonus);
          n++;
          result = "1";
        }
      }
      else
      {
        // Both failure branches log and write to the file log, then return "".
        Log.v("Hint", "返回结果为空");
        new FileHelper().writeLog("返回结果为空");
      }
    }
    else
    {
      Log.v("Hint", "未返回结果");
      new FileHelper().writeLog("未返回结果");
    }
    localSQLiteDatabase1.close();
    localDatabaseHelper.close();
    return result;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return uploadAnswers();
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
    Log.v("Trace", "ZenviRex result " + str);
    if ("1".equals(str))
    {
      Intent localIntent2 = new Intent();
      // joinQuestionnaireId 0 returns to the main screen. Otherwise its value is passed on as the next
      // questionnaireId.
      if (this.activity.joinQuestionnaireId == 0)
      {
        localIntent2.setClass(this.activity, MainActivity.class);
      }
      else
      {
        localIntent2.setClass(this.activity, AnswerActivity.class);
        localIntent2.putExtra("questionnaireId", Integer.toString(this.activity.joinQuestionnaireId));
      }
      this.activity.startActivity(localIntent2);
    }
    else
    {
      // Any result other than "1" offers a retry through BonusActivity or a return home.
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.hint)).setMessage(this.activity.getString(R.string.upload_fail));
      String str1 = this.activity.getString(R.string.reupload);
      DialogInterface.OnClickListener localOnClickListener1 = new ReuploadClickListener(this);
      AlertDialog.Builder localBuilder1 = localBuilder.setPositiveButton(str1, localOnClickListener1);
      String str2 = this.activity.getString(R.string.back_home);
      DialogInterface.OnClickListener localOnClickListener2 = new BackHomeClickListener(this);
      localBuilder1.setNegativeButton(str2, localOnClickListener2).show();
    }
    super.onPostExecute(str);
  }

  @Override
  protected final void onPreExecute()
  {
    this.activity.showProgress();
    this.activity.progressDialog.setCancelable(false);
    super.onPreExecute();
  }

  @Override
  protected final void onProgressUpdate(Object[] paramArrayOfObject)
  {
    String[] arrayOfString = (String[])paramArrayOfObject;
    this.activity.progressDialog.setProgress(Integer.parseInt(arrayOfString[0]));
    this.activity.progressDialog.setMessage(arrayOfString[1]);
    super.onProgressUpdate(paramArrayOfObject);
  }
}
