/*
 * Uploads one locally stored answer, with its question results and any attached files, and then
 * refreshes that answer's bonus and status from the server. The task runs syncAnswers on a worker
 * thread while the activity shows a progress dialog, and it shows a toast when it finishes.
 * syncAnswers reads the answer and its results from SQLite and builds an XML document. It sends
 * that XML through the PutAnswers SOAP call and then posts any attached files over HTTP. On
 * success it marks the row as synchronised and moves bonus values in the default shared
 * preferences. The task reads userId, answerId, bonus, answerBonus, joins and progressDialog from
 * the activity, so these must be set before execute.
 */
package com.ZenviRex.app.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.FileHelper;
import com.ZenviRex.app.sync.HttpUploader;
import com.ZenviRex.app.sync.WebServiceClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import soap.model.SoapObject;

final class BonusUploadTask extends AsyncTask
{
	/**
	 * Keeps the owning activity. Every callback below reads its fields and calls its progress
	 * methods.
	 */
	BonusUploadTask(BonusDetailsActivity activitys)
	{
		activity = activitys;
	}

	/**
	 * Runs on the worker thread. The returned string is "1" only when PutAnswers answered "1" and
	 * any file upload answered "OK"; otherwise it is the server's other value or "".
	 */
	@Override
	protected Object doInBackground(Object... params)
	{		
		return syncAnswers();
	}	

	/**
	 * Runs on the UI thread before doInBackground starts, so the dialog is already showing during
	 * the network work.
	 */
	@Override
	protected void onPreExecute()
	{
		activity.showProgress();
		super.onPreExecute();
	}

	/**
	 * Expects two strings: a whole-number percent at index 0 and a message at index 1.
	 */
	@Override
	protected void onProgressUpdate(Object... params)
	{
		String[] values = (String[]) params;
		activity.progressDialog.setProgress(Integer.parseInt(values[0]));
		activity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		String resultString = (String) result;
		activity.hideProgress();
		
		Log.v("Trace", "result " + resultString);
		// Success matches only the exact string "1"; an empty result from any failure path shows
		// the failure toast instead.
		if("1".equals(resultString))
		{			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("Bonus", Integer.toString(activity.answerBonus + activity.bonus));				
			// Joins is stored as text and raised by one on each successful upload; for example, a
			// stored "4" becomes "5".
			editor.putString("Joins", Integer.toString(activity.joins + 1));
			editor.commit();
			
			Toast.makeText(activity, activity.getResources().getString(R.string.upload_successful), Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(activity, activity.getResources().getString(R.string.upload_fail), Toast.LENGTH_LONG).show();
		
		super.onPostExecute(result);
	}

	/**
	 * Cancelling still removes the dialog, because onPostExecute does not run after a cancel.
	 */
	@Override
	protected void onCancelled()
	{
		activity.hideProgress();
		super.onCancelled();
	}

    private String syncAnswers()
    {
    	String result = "";
    	DatabaseHelper dbHelper = new DatabaseHelper(activity);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Target for the multipart file upload, built from the configured Domain value plus the
		// user id. textMap stays empty, so only files are posted.
		String uploadUrl = AppUtils.getConfig(activity, "Domain") + "/Port/GetUpload.aspx?UserId=" + activity.userId;
		HashMap<String, String> textMap = new HashMap<String, String>();
		// Keyed by the result text, which is the file name, so two results that name the same file
		// produce one upload entry.
		Map fileMap = new HashMap();

		// Query answer
		String SQL = "SELECT _id, UserId, InterviewerId, DeviceId, QuestionnaireId, Code, AnswerDate, TimeLength, Status, AnswerId FROM Answers WHERE _id = ?";
	    // Looks the answer up by its local _id, so the loop below adds at most one answer element.
	    Cursor cursorAnswer = db.rawQuery(SQL, new String[] { activity.answerId });
		if(cursorAnswer.getCount() > 0)
		{
			// A second helper supplies the handle that reads the results and later sets the
			// Synchroed flag.
			DatabaseHelper writableHelper = new DatabaseHelper(activity);
			SQLiteDatabase writableDb = writableHelper.getWritableDatabase();		
			StringBuilder xml = new StringBuilder();

			// Generate XML
			xml.append("<root>");
			// Holds the server-side AnswerId (column 9). It is used afterwards to ask GetAnswer
			// for the bonus and status.
			int serverAnswerId = 0;
			while(cursorAnswer.moveToNext())
			{
				serverAnswerId = cursorAnswer.getInt(9);
				xml.append("<answer userId='" + Integer.toString(cursorAnswer.getInt(1)) +
						  "' interviewerId='" + Integer.toString(cursorAnswer.getInt(2)) + 
						  "' deviceId='" + Integer.toString(cursorAnswer.getInt(3)) + 
						  "' questionnaireId='" + Integer.toString(cursorAnswer.getInt(4)) +
						  "' code='" + cursorAnswer.getString(5) +
						  "' answerDate='" + cursorAnswer.getString(6) +
						  "' timeLength='" + cursorAnswer.getString(7) +
						  "' status='" + Integer.toString(cursorAnswer.getInt(8)) +
						  "' answerId='" + Integer.toString(serverAnswerId)+"'" +
						  ">");
				
				// Query the results of this answer
				SQL = "SELECT Results.QuestionId, Result, AnswerDate, Types FROM Results, Questions WHERE Results.QuestionId = Questions.QuestionId AND AnswerId = ?";
				// Joins with Questions to get each result's Types column, which decides whether
				// the result names a file.
				Cursor cursorResult = writableDb.rawQuery(SQL, new String[]{Integer.toString(cursorAnswer.getInt(0))});
				while(cursorResult.moveToNext())
				{								
					// Only the result text goes through escapeXml; the question id and date are
					// placed into the attribute as they are.
					xml.append("<result questionId='" + Integer.toString(cursorResult.getInt(0)) + 
							"' result='" + AppUtils.escapeXml(cursorResult.getString(1)) +
							"' answerDate='" + cursorResult.getString(2) + "'/>"
							);
					// Only results whose type is 71, 72 or 73 and whose text is non-empty add a
					// file, taken from the external storage directory under ZenviRex/Incoming.
					if((cursorResult.getInt(3) == 71 || cursorResult.getInt(3) == 72|| cursorResult.getInt(3) == 73) && !"".equals(cursorResult.getString(1)))
						fileMap.put(cursorResult.getString(1), new File(Environment.getExternalStorageDirectory() + "/ZenviRex/Incoming/" + cursorResult.getString(1)));
				}

				cursorResult.close();
				xml.append("</answer>");
			}
			xml.append("</root>");
			
			Log.v("XML", xml.toString());
			WebServiceClient webService = new WebServiceClient(activity);
			String[] names = new String[]{"userId", "xml"};
			String[] values = new String[]{ Integer.toString(activity.userId), xml.toString() };
			
			// Sends the user id and the whole XML in one SOAP call. A null reply and a reply with
			// no values are handled separately below.
			SoapObject items = webService.call("PutAnswers", names, values);
			if(items != null)
			{
				if(items.attributeCount() > 0)
				{
					// The first returned value decides the outcome. Files are posted only after
					// the answer data has been accepted in this form.
					result = items.valueAt(0).toString();
					
					Log.v("Result", result + "");
					
					if(fileMap.size() > 0)
					{
						try
						{
							String uploadResult = HttpUploader.upload(uploadUrl, textMap, fileMap);
							Log.v("Upload", uploadResult);
							// Only "OK" means the files arrived; else the answer stays unsynchronised, to be uploaded again.
							if(!"OK".equals(uploadResult))
								result = "";
						}
						catch(Exception e)
						{
							Log.v("Exception", "Upload: " + e.toString() + " " + e.getMessage());	
							result = "";
						}
					}
					// Local state changes only when both the answer and the files succeeded, so a
					// failed attempt leaves Synchroed unset and the answer can be sent again.
					if("1".equals(result))
					{						
						SQL = "UPDATE Answers SET Synchroed = 1 WHERE _id = ?";						
						writableDb.execSQL(SQL, new String[]{ activity.answerId });
						
					    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
						// NonArrivalBonus is kept as text and defaults to "0". With "30" stored
						// and answerBonus 10, it becomes "20".
						int nonArrival = Integer.parseInt(prefs.getString("NonArrivalBonus", "0"));
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("Bonus", Integer.toString(activity.bonus + activity.answerBonus));						
						editor.putString("NonArrivalBonus", Integer.toString(nonArrival - activity.answerBonus));
						
						editor.commit();

					}
					else
					{
						// Failure replies are logged and appended to the file log through
						// FileHelper.
						final String hint = "上传数据返回错误:"+result;
						Log.v("WebService", hint);
						new FileHelper().writeLog(hint);
					}
				}
				else
				{
					final String hint = "返回结果为空";
					Log.v("Hint", hint);
					result = "";
					new FileHelper().writeLog(hint);
				}
			}
			else
			{
				final String hint = "未返回结果";
				Log.v("Hint", hint);
				result = "";
				new FileHelper().writeLog(hint);
			}
			// The write handle and the answer cursor are released here, before the second web
			// call, which uses only the readable handle.
			writableDb.close();
			cursorAnswer.close();

			// Runs whether or not the upload succeeded, as long as the answer row existed.
			webService = new WebServiceClient(activity);
			names = new String[]{"AnswerId"};
			values = new String[]{ Integer.toString(serverAnswerId) };		
			items = webService.call("GetAnswer", names, values);
			if(items != null)
			{
				if(items.attributeCount() > 0)
				{
					SoapObject answers = (SoapObject)items.valueAt(0);
					// Each element supplies bonus and status, which default to 0 when missing.
					// Every pass updates the same AnswerId rows, so the last element's values
					// remain.
					for(int j = 0; j < answers.attributeCount(); j ++)
					{
						SoapObject answer = (SoapObject)answers.valueAt(j);
						int bonus = 0;
						if(answer.hasProperty("bonus"))
							bonus = Integer.parseInt(answer.getString("bonus"));
						int status = 0;
						if(answer.hasProperty("status"))
							status = Integer.parseInt(answer.getString("status"));					
						SQL = "UPDATE Answers SET Bonus = ?, Status = ? WHERE AnswerId = ?";
						db.execSQL(SQL, new Object[]{ bonus, status, serverAnswerId });
					}
				}						
			}
			else
			{
				final String hint = "SPT BonusDetailsActivity GetAnswer 未获取到记录";
				Log.v("Trace", hint);
			}
		}
		else
		{
			// No local answer with this _id: nothing is sent and the task reports failure.
			cursorAnswer.close();
			result = "";
		}
    	
		// Closes the readable handle and its helper on both paths, after the GetAnswer updates
		// have used it.
		db.close();
		dbHelper.close();

    	return result;
    }
    
    final BonusDetailsActivity activity;
}
