/*
 * Exports one stored answer and its results to an XML file in the background while
 * BonusDetailsActivity shows a progress dialog. doInBackground reads the Answers row whose _id is
 * detailsActivity.answerId and adds one result element for each joined Results and Questions row.
 * It writes the whole document under Export through FileHelper. It returns "1" once the XML is
 * written and "" when no answer row matched, and onPostExecute turns that into a success or
 * failure toast.
 */
package com.ZenviRex.app.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.FileHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ExportAnswerTask extends AsyncTask<Integer, String, String> {

	final BonusDetailsActivity detailsActivity;
	
	ExportAnswerTask(BonusDetailsActivity detailsActivityValue){	
		detailsActivity = detailsActivityValue;
	}

	@Override
	protected final String doInBackground(Integer... params) {
		// Stays empty, which means failure, when the answer lookup returns no row.
		String result = "";

		DatabaseHelper dbHelper = new DatabaseHelper(detailsActivity);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor c = db.rawQuery("SELECT _id, UserId, InterviewerId, QuestionnaireId, Code, AnswerDate, TimeLength, Status, AnswerId FROM Answers WHERE _id = ?", new String[]{detailsActivity.answerId});
		if(c.getCount()>0){
			// A second connection runs the per-answer result query while c is still being walked.
			DatabaseHelper resultsDbHelper = new DatabaseHelper(detailsActivity);
			SQLiteDatabase resultsDb = resultsDbHelper.getWritableDatabase();
			StringBuilder sb = new StringBuilder();
			sb.append("<root>");
			// Ends up holding the AnswerId (column 8) of the last row read, and this value names
			// the file.
			int aid = 0;
			while(c.moveToNext()){
				aid = c.getInt(8);
				String oneStr =   "<answer userId='" + Integer.toString(c.getInt(1)) + "' interviewerId='" + Integer.toString(c.getInt(2)) + "' questionnaireId='" + Integer.toString(c.getInt(3)) 
								+ "' code='" + c.getString(4) + "' answerDate='" + c.getString(5) + "' timeLength='" + c.getString(6) 
								+ "' status='" + Integer.toString(c.getInt(7)) + "' answerId='" + Integer.toString(c.getInt(8)) +  "'>";
				sb.append(oneStr);
				
				// Results are matched on the local answer _id (column 0), not on the AnswerId
				// written into the attribute.
				Cursor resultCursor = resultsDb.rawQuery("SELECT Results.QuestionId, Result, AnswerDate, Types FROM Results, Questions WHERE Results.QuestionId = Questions.QuestionId AND AnswerId = ?"
						, new String[]{Integer.toString(c.getInt(0))});
				while(resultCursor.moveToNext()){
					// Only the result text is escaped; all other attribute values are written as
					// stored.
					oneStr =   "<result questionId='" + Integer.toString(resultCursor.getInt(0)) + "' result='" + AppUtils.escapeXml(resultCursor.getString(1)) + "' answerDate='" + resultCursor.getString(2) + "'/>";
					sb.append(oneStr);
				} 	
				resultCursor.close();
				sb.append("</answer>");
			}			
			
			sb.append("</root>");
			Log.v("XML", sb.toString());
				
			String answerXml = sb.toString();

			// For aid 7 the name is Export/Answer7_ followed by 17 timestamp digits running from
			// year to millisecond, then .xml.
			String fileName = "Export/Answer" + aid + "_" +  new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".xml";
			
			FileHelper fe = new FileHelper();							
			fe.appendToFile(fileName, answerXml);
			
			result = "1";
			
			resultsDb.close();
		}
				
		c.close(); 
		db.close(); 		
		dbHelper.close();
				
		return result;
	}

	@Override
	protected final void onPreExecute() {
		detailsActivity.showProgress();
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(String... values) {
    	detailsActivity.progressDialog.setProgress(Integer.parseInt(values[0]));
    	detailsActivity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}

	@Override
	protected final void onCancelled() {
		detailsActivity.hideProgress();
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(String result) {
    	detailsActivity.hideProgress();
    	
    	Log.v("Trace", "result " + result);
    	
    	// Any value but "1", including the empty failure string, shows the failure toast.
    	if("1".equals(result)){    		
    		Toast.makeText(detailsActivity, detailsActivity.getResources().getString(R.string.export_successful), Toast.LENGTH_LONG).show();
    	}else{
    		Toast.makeText(detailsActivity, detailsActivity.getResources().getString(R.string.export_fail), Toast.LENGTH_LONG).show();
    	}
    			    	
		super.onPostExecute(result);
	}
}
