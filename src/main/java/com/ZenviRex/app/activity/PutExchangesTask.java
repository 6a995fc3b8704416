/*
 * Uploads a RechargeActivity user's unsynchronised exchange records for the current recharge prize
 * and reports the outcome. onPreExecute shows the activity's waiting indicator. doInBackground
 * reads the matching rows with Synchroed = 0 from the local Exchanges table, wraps them as XML,
 * sends them with the PutExchanges web call, and marks them synchronised only when the service
 * answers "1". onPostExecute runs on the UI thread, hides the indicator, and shows a dialog whose
 * buttons are ExchangeSuccessOpenExchangeListener and ExchangeSuccessDismissListener. The task
 * reads userId and rechargePrizeId from the activity, so both must be set before execute.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.FileHelper;
import com.ZenviRex.app.sync.WebServiceClient;
import soap.model.SoapObject;

final class PutExchangesTask extends AsyncTask<Object, String, Object> {

	final RechargeActivity activity;

	PutExchangesTask(RechargeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the service's first reply value. The result is the empty string when no unsynced
	 * rows exist, when the call returns null, or when the reply has no attributes; the last two
	 * cases are also written to the log file.
	 */
	private String doRequest() {
		String strResult = "";
		DatabaseHelper helper = new DatabaseHelper(this.activity);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT UserId, PrizeId, ExchangeDate FROM Exchanges WHERE Synchroed = 0 AND UserId = ? AND PrizeId = ?",
				new String[] {this.activity.userId, Integer.toString(this.activity.rechargePrizeId)});
		// With no pending rows nothing is sent and the result stays empty, so onPostExecute shows
		// the submitted message rather than the success message.
		if (cursor.getCount() > 0) {
			DatabaseHelper editHelper = new DatabaseHelper(this.activity);
			SQLiteDatabase editdb = editHelper.getWritableDatabase();
			StringBuilder xml = new StringBuilder();
			xml.append("<root>");
			while (cursor.moveToNext()) {
				// Each row becomes one exchange element with userId, prizeId and exchangeDate
				// attributes, read by position 0, 1 and 2 in the SELECT's column order; for
				// example user 42 and prize 3 give userId='42' prizeId='3'.
				xml.append("<exchange userId='" + Integer.toString(cursor.getInt(0)) + "' prizeId='"+ Integer.toString(cursor.getInt(1)) + "' exchangeDate='"+ cursor.getString(2) + "'>");
				xml.append("</exchange>");
			}
			xml.append("</root>");
			
			Log.v("Trace", "Recharge PutExchange XML:" + xml.toString());
			
			String[] keys = new String[] { "userId", "xml" };
			String[] values = new String[] { this.activity.userId, xml.toString() };
			
			WebServiceClient client = new WebServiceClient(this.activity);
			final SoapObject result = client.call("PutExchanges", keys, values);
			if (result != null) {
				if (result.attributeCount() > 0) {
					
					strResult = result.valueAt(0).toString();
	            
					Log.v("Trace", "Recharge PutExchange strResult:" + strResult);
					
		            // Only the exact reply "1" counts as accepted. The UPDATE then sets Synchroed
		            // for every row of this user and prize, so a later run finds none and sends
		            // nothing.
		            if ("1".equals(strResult))
		            {
		            	
		    			//更新兑换记录同步状态
		    			editdb.execSQL("UPDATE Exchanges SET Synchroed = 1 WHERE UserId = ? AND PrizeId = ?", new String[] { activity.userId, Integer.toString(activity.rechargePrizeId) } );
		
		            }
		            else {
		            	
		            	Log.v("Trace", "Recharge PutExchange 上传兑换申请返回错误:" + strResult);
	            		FileHelper fileHelper = new FileHelper();
	            		fileHelper.writeLog("上传兑换申请返回错误:" + strResult);				            	
		            }
				}
				else {
	            	Log.v("Trace", "Recharge PutExchange 返回结果为空");
            		FileHelper fileHelper = new FileHelper();
            		fileHelper.writeLog("返回结果为空");				            	
	            }
			}
			else {
				Log.v("Trace", "Recharge PutExchange 未返回结果");
        		FileHelper fileHelper = new FileHelper();
        		fileHelper.writeLog("未返回结果");				            	
			}
      
			// editdb is opened and closed only inside this branch, while the read cursor, database
			// and helper below are closed on every path.
			editdb.close();
		}
		cursor.close();
		db.close();
		helper.close();
		return strResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.doRequest();
	}

	@Override
	protected void onCancelled() {
		this.activity.hideWaiting();
		super.onCancelled();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void onPostExecute(Object result) {
		// doRequest always returns a String, possibly empty, so this cast holds.
		String strResult = (String) result;
		this.activity.hideWaiting();
		Log.v("Trace", "result " + strResult);
		
		// Not sent: the exchange stays saved, to be synchronised later.
		int message = "1".equals(strResult) ? R.string.exchange_successful : R.string.exchange_submit;
		
    	// Both messages get the same two buttons, so the user can open the exchange list whether
    	// or not the upload was accepted.
    	new AlertDialog.Builder(this.activity.context)
    		.setTitle(this.activity.context.getResources().getString(R.string.hint))
    		.setMessage(this.activity.context.getResources().getString(message))
    		.setPositiveButton(this.activity.context.getResources().getString(R.string.query_exchanges), new ExchangeSuccessOpenExchangeListener(this))
    		.setNegativeButton(this.activity.context.getResources().getString(R.string.close), new ExchangeSuccessDismissListener(this))
    		.show();
    	
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		this.activity.showWaiting();
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(String... values) {
		this.activity.progressDialog.setProgress(Integer.parseInt(values[0]));
		this.activity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}

}
