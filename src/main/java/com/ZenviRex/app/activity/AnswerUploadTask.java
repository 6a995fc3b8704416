/*
 * Uploads one stored answer in the background and updates the local record from the server's
 * reply. uploadAnswers reads the Answers row chosen by the activity's answerId and its joined
 * Results rows, builds an XML string from them and sends it through the PutAnswerAndResults web
 * service call. When the reply holds entries, files named by type 71-73 results are posted over
 * HTTP. Each returned entry then updates its Answers row and moves the bonus between the Bonus and
 * NonArrivalBonus preferences. The progress dialog is shown in onPreExecute and hidden on cancel
 * or completion, and onPostExecute either moves on or offers a failure dialog.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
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

final class AnswerUploadTask extends AsyncTask
{
  /**
   * Supplies answerId, userId, joinQuestionnaireId and the progress dialog; the task also writes
   * each reply entry's bonus into it.
   */
  final AnswerActivity activity;

  AnswerUploadTask(AnswerActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Returns "1" only when the server reply holds at least one entry; it stays "" when the call
   * returns null or when the reply or its entry list is empty. If no Answers row matches, an empty
   * <root></root> is still sent.
   */
  private String uploadAnswers()
  {
    String result = "";
    DatabaseHelper dbHelper = new DatabaseHelper(this.activity);
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    String domain = AppUtils.getConfig(this.activity, "Domain");
    // Built up front but used only if result files were collected.
    String uploadUrl = domain + "/Port/GetUpload.aspx?UserId=" + this.activity.userId;
    HashMap params = new HashMap();
    HashMap files = new HashMap();
    StringBuilder sb = new StringBuilder();
    sb.append("<root>");
    // The row is looked up by its local _id, while column 8, AnswerId, holds the id that a
    // previous server reply stored there.
    Cursor cursor = db.rawQuery("SELECT UserId, InterviewerId, DeviceId, QuestionnaireId, Code, AnswerDate, TimeLength, Status, AnswerId FROM Answers WHERE _id = ?", new String[] { Integer.toString(this.activity.answerId) });
    if (cursor.getCount() > 0)
    {
      cursor.moveToNext();
      int answerId = cursor.getInt(8);
      // The id attribute carries the local _id, so a reply entry's id can address this same row in
      // the UPDATE below.
      sb.append("<answer id='" + Integer.toString(this.activity.answerId) + "' userId='" + Integer.toString(cursor.getInt(0)) + "' interviewerId='" + Integer.toString(cursor.getInt(1)) + "' deviceId='" + Integer.toString(cursor.getInt(2)) + "' questionnaireId='" + Integer.toString(cursor.getInt(3)) + "' code='" + cursor.getString(4) + "' answerDate='" + cursor.getString(5) + "' timeLength='" + cursor.getString(6) + "' status='" + Integer.toString(cursor.getInt(7)) + "' answerId='" + Integer.toString(answerId) + "'>");
      cursor.close();
      cursor = db.rawQuery("SELECT Results.QuestionId, Result, AnswerDate, Types FROM Results, Questions WHERE Results.QuestionId = Questions.QuestionId AND AnswerId = ?", new String[] { Integer.toString(this.activity.answerId) });
      if (cursor.getCount() > 0)
      {
        while (cursor.moveToNext())
        {
          // The result text passes through AppUtils.escapeXml before it goes into the
          // single-quoted attribute.
          sb.append("<result questionId='" + Integer.toString(cursor.getInt(0)) + "' result='" + AppUtils.escapeXml(cursor.getString(1)) + "' answerDate='" + cursor.getString(2) + "'/>");
          // results of question types 71-73 name files that are uploaded along with the answer
          if (((cursor.getInt(3) != 71) && (cursor.getInt(3) != 72) && (cursor.getInt(3) != 73)) || ("".equals(cursor.getString(1))))
            continue;
          // Keyed by file name, so a name that repeats is uploaded once; the folder is the one
          // where recordings are saved.
          files.put(cursor.getString(1), new File(Environment.getExternalStorageDirectory() + "/ZenviRex/Incoming/" + cursor.getString(1)));
        }
      }
      sb.append("</answer>");
    }
    sb.append("</root>");
    // Closes whichever cursor was opened last: the Results cursor, or the Answers cursor when no
    // row matched.
    cursor.close();
    String xml = sb.toString();
    String[] keys = { "userId", "xml" };
    String[] values = { Integer.toString(this.activity.userId), xml };
    // The user id and the XML are the call's two parameters; a null response means no reply was
    // received.
    SoapObject response = new WebServiceClient(this.activity).call("PutAnswerAndResults", keys, values);
    if (response != null)
    {
      if (response.attributeCount() > 0)
      {
        // Files are posted only after the service returned entries; an upload failure is only
        // logged and does not change the result.
        if (files.size() > 0)
        {
          try
          {
            Log.v("Trace", "ZenviRex AnswerActivity upload:" + HttpUploader.upload(uploadUrl, params, files));
          }
          catch (Exception e)
          {
            Log.v("Exception", "Upload: " + e.toString() + " " + e.getMessage());
          }
        }
        // Each entry is a SoapObject, and any property it lacks defaults to 0 below.
        SoapObject entries = (SoapObject)response.valueAt(0);
        int n = 0;
        while (n < entries.attributeCount())
        {
          SoapObject entry = (SoapObject)entries.valueAt(n);
          int id = 0;
          if (entry.hasProperty("id"))
            id = Integer.parseInt(entry.getString("id"));
          int answerId = 0;
          if (entry.hasProperty("answerId"))
            answerId = Integer.parseInt(entry.getString("answerId"));
          // Reset for every entry, so after the loop the activity holds the last entry's bonus.
          this.activity.bonus = 0;
          if (entry.hasProperty("bonus"))
            this.activity.bonus = Integer.parseInt(entry.getString("bonus"));
          int status = 0;
          if (entry.hasProperty("status"))
            status = Integer.parseInt(entry.getString("status"));
          // Stores the AnswerId, Bonus and Status from the reply and sets Synchroed = 1 on the row
          // whose _id the entry names.
          db.execSQL("UPDATE Answers SET AnswerId = ?, Bonus = ?, Status = ?, Synchroed = 1 WHERE _id = ?", new Object[] { Integer.valueOf(answerId), Integer.valueOf(this.activity.bonus), Integer.valueOf(status), Integer.valueOf(id) });
          Log.v("Trace", "ZenviRex AnswerActivity UPDATE Answers AnswerId:" + answerId + " Bonus:" + this.activity.bonus + " Status:" + status + " id:" + id);
          SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
          // Both totals are kept as strings and parsed; a missing key counts as 0.
          int bonusTotal = Integer.parseInt(prefs.getString("Bonus", "0"));
          int nonArrivalBonus = Integer.parseInt(prefs.getString("NonArrivalBonus", "0"));
          // status 1 moves the bonus from pending to earned; statuses 101-200 leave it pending
          if (status == 1)
          {
            bonusTotal += this.activity.bonus;
            nonArrivalBonus -= this.activity.bonus;
          }
          else if ((status <= 100) || (status > 200))
          {
            // Any other status outside 101-200, including 0 from a missing property, drops the
            // bonus from pending without adding it: bonus 5 with status 0 turns NonArrivalBonus 20
            // into 15 and leaves Bonus unchanged.
            nonArrivalBonus -= this.activity.bonus;
          }
          SharedPreferences.Editor editor = prefs.edit();
          editor.putString("Bonus", Integer.toString(bonusTotal));
          editor.putString("NonArrivalBonus", Integer.toString(nonArrivalBonus));
          // Each entry re-reads both totals, so the commits add up across entries.
          editor.commit();
          Log.v("Trace", "ZenviRex AnswerActivity putAnswerAndResults bonus=" + bonusTotal + " nonArrivalBonus=" + nonArrivalBonus);
          n++;
          result = "1";
        }
      }
      else
      {
        // The reply arrived with no attributes; the hint goes both to logcat and to the FileHelper
        // log.
        Log.v("Hint", "返回结果为空");
        new FileHelper().writeLog("返回结果为空");
      }
    }
    else
    {
      Log.v("Hint", "未返回结果");
      new FileHelper().writeLog("未返回结果");
    }
    db.close();
    dbHelper.close();
    return result;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Runs on the worker thread; the returned string is handed to onPostExecute.
    return uploadAnswers();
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
    Log.v("Trace", "ZenviRex result " + result);
    // Only "1" counts as success; "" shows the failure dialog.
    if ("1".equals(result))
    {
      Intent intent = new Intent();
      // joinQuestionnaireId 0 returns to the main screen. Otherwise its value is passed on as the next
      // questionnaireId.
      if (this.activity.joinQuestionnaireId == 0)
      {
        intent.setClass(this.activity, MainActivity.class);
      }
      else
      {
        intent.setClass(this.activity, AnswerActivity.class);
        intent.putExtra("questionnaireId", Integer.toString(this.activity.joinQuestionnaireId));
      }
      this.activity.startActivity(intent);
    }
    else
    {
      // The positive button starts BonusActivity through ReuploadClickListener, and the negative
      // one starts MainActivity.
      new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.hint)).setMessage(this.activity.getString(R.string.upload_fail))
        .setPositiveButton(this.activity.getString(R.string.reupload), new ReuploadClickListener(this))
        .setNegativeButton(this.activity.getString(R.string.back_home), new BackHomeClickListener(this)).show();
    }
    super.onPostExecute(result);
  }

  @Override
  protected final void onPreExecute()
  {
    this.activity.showProgress();
    // Stops the back key from dismissing the dialog while the upload runs.
    this.activity.progressDialog.setCancelable(false);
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
