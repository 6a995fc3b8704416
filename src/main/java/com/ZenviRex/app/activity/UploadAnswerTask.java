/*
 * Uploads the results of one questionnaire page in the background while AnswerActivity shows a
 * non-cancelable progress dialog. doInBackground builds an XML list of that page's results and
 * sends it with the user id through the PutResults SOAP call. If the reply carries an attribute
 * and any result names a file, it posts those files over HTTP and records the outcome in the
 * Attachments table. It returns the reply's first attribute value, or "" when nothing was sent or
 * no attribute came back, and it writes error cases to the log file through FileHelper.
 */
package com.ZenviRex.app.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.FileHelper;
import com.ZenviRex.app.sync.HttpUploader;
import com.ZenviRex.app.sync.WebServiceClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import soap.model.SoapObject;

final class UploadAnswerTask extends AsyncTask<Integer, String, String> {

	final AnswerActivity answerActivity;
	
	UploadAnswerTask(AnswerActivity answerActivityValue){		
		answerActivity = answerActivityValue;
	}

	@Override
	protected final String doInBackground(Integer... params) {
		DatabaseHelper dbHelper = new DatabaseHelper(answerActivity);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		String resultString = "";
		
		String domain = AppUtils.getConfig(answerActivity, "Domain");			
		// With userId 5, this is the Domain config value followed by
		// /Port/GetUpload.aspx?UserId=5.
		String uploadUrl = domain + "/Port/GetUpload.aspx?UserId=" + answerActivity.userId;
		Map<String, String> params3 = new HashMap<String, String>();
		// Keyed by file name, so two results that name the same file upload it once.
		Map<String, File> fileList = new HashMap<String, File>();
		
		// Picks only results whose question sits on putResultPage of this questionnaire; Types
		// comes from the joined Questions row.
		Cursor c = db.rawQuery("SELECT Questions.QuestionId, Result, AnswerDate, Types FROM Results, Questions "
				+ "WHERE Results.QuestionId = Questions.QuestionId AND AnswerId = ? AND Questions.QuestionId IN (SELECT QuestionId FROM Questions WHERE QuestionnaireId = ? AND Page = ?)",
				new String[]{Integer.toString(answerActivity.answerId), Integer.toString(answerActivity.questionnaireId), Integer.toString(answerActivity.putResultPage)});
		// When no result matches, no SOAP call is made and the task returns an empty string.
		if(c.getCount()>0){
			StringBuilder sb = new StringBuilder();
			sb.append("<root>");
			while(c.moveToNext()){
				// Each result carries serverAnswerId, not the local answerId used in the query.
				String oneStr =   "<result answerId='" + Integer.toString(answerActivity.serverAnswerId) + "' questionId='" + Integer.toString(c.getInt(0)) + "' note='" + AppUtils.escapeXml(c.getString(1)) + "' answerDate='" + AppUtils.escapeXml(c.getString(2)) + "'/>";
				sb.append(oneStr);
				
				// question types whose result is a file name
				if(c.getInt(3)==71 || c.getInt(3)==72 || c.getInt(3)==73){
					if(!"".equals(c.getString(1))){
						fileList.put(c.getString(1), new java.io.File(Environment.getExternalStorageDirectory() + "/ZenviRex/Incoming/" + c.getString(1)));
					}
				}
			} 
			sb.append("</root>");
			
			Log.v("Trace", "ZenviRex AnswerActivity PutResults XML" + sb.toString());
			
			final String SOAP_ACTION = "PutResults";
			// Parameter names and values pair up by index.
			String require[] = new String[2];
			String body[] = new String[2];

			require[0] ="userId";
			body[0] = Integer.toString(answerActivity.userId);
			require[1] = "xml";
			body[1] = sb.toString();
			
			WebServiceClient ws = new WebServiceClient(answerActivity);
			SoapObject result= ws.call(SOAP_ACTION,require, body);

			if(result!=null)
			{
				if(result.attributeCount()>0){
					resultString = result.valueAt(0).toString();
					Log.v("Result", resultString + "");
					
					// the attached files are uploaded separately over HTTP
					if(fileList.size()>0){
						// Stays empty if the upload throws, which counts as a failed upload below.
						String httpUploadResult = "";
						
						try {
							httpUploadResult = HttpUploader.upload(uploadUrl, params3, fileList);
							Log.v("Trace", "HttpUploader:" + httpUploadResult);
						} catch (Exception e) {
							Log.v("Exception", "HttpUploader: " + e.toString() + " " + e.getMessage());
						}
						
						// The results cursor is closed here so c can be reused, and the close at
						// the end then closes the Attachments cursor instead.
						c.close();
						
						int attachmentId = 0;
						
						// Finds an existing type-1 attachment row for this user and questionnaire
						// whose QuestionId column holds the answerId.
						c = db.rawQuery("SELECT _id FROM Attachments WHERE UserId = ? AND QuestionnaireId = ? AND QuestionId = ? AND Type = 1 LIMIT 1", new String[]{Integer.toString(answerActivity.userId), Integer.toString(answerActivity.questionnaireId), Integer.toString(answerActivity.answerId)});
						if(c.getCount()>0){
							c.moveToNext();
							attachmentId = c.getInt(0);
						}
						
						SQLiteDatabase wdb = dbHelper.getReadableDatabase();
						
						// A failed upload sets Completion 0 on the found row, or inserts a blank
						// row at 0 when none exists. A successful upload sets 100 only when a row
						// already exists.
						if(!"OK".equals(httpUploadResult)){
							if(attachmentId>0){
								wdb.execSQL("UPDATE Attachments SET Completion = 0 WHERE _id = ?", new Object[]{attachmentId});
							}else{
								wdb.execSQL("INSERT INTO Attachments (UserId, QuestionnaireId, QuestionId, Type, Url, FileName, FileSize, FileType, Completion) VALUES(?, ?, ?, 1, ?, ?, ?, ?, 0)", new Object[]{answerActivity.userId, answerActivity.questionnaireId, answerActivity.answerId, "", "", 0, 0});
							}
						}else if(attachmentId>0){
							wdb.execSQL("UPDATE Attachments SET Completion = 100 WHERE _id = ?", new Object[]{attachmentId});
						}
						
						wdb.close();
					}
					
					// A reply other than "1" is logged as an error, whether or not files were
					// sent.
					if(!"1".equals(resultString)){
						Log.v("WebService", "上传数据返回错误:" + resultString);
						FileHelper fe = new FileHelper();
						fe.writeLog("上传数据返回错误:" + resultString);
					}
				}else{
					Log.v("Hint", "返回结果为空");
					FileHelper fe = new FileHelper();
					fe.writeLog("返回结果为空");
				}
			}else{
				Log.v("Hint", "未返回结果");
				FileHelper fe = new FileHelper();
				fe.writeLog("未返回结果");
			}
		}
		
		c.close(); 
		db.close(); 		
		dbHelper.close();
		
		return resultString;
	}

	@Override
	protected final void onPreExecute() {
		answerActivity.showProgress();
		// Made non-cancelable so the dialog stays up for the whole upload.
		answerActivity.progressDialog.setCancelable(false);
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(String... values) {
    	answerActivity.progressDialog.setProgress(Integer.parseInt(values[0]));
    	answerActivity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}

	@Override
	protected final void onCancelled() {
		answerActivity.hideProgress();
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(String result) {
    	// The result is only logged; the activity is not told whether the upload succeeded.
    	answerActivity.hideProgress();

    	Log.v("Trace", "result " + result);
		super.onPostExecute(result);
	}
}
