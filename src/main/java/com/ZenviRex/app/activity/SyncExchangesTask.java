/*
 * Uploads a user's pending exchange requests for one prize in the background and reports the
 * outcome in a dialog. onPreExecute shows the activity's progress indicator on the UI thread.
 * doInBackground sends the unsynchronized Exchanges rows for the activity's userId and prizeId as
 * XML to the PutExchanges web method, marking them synchronized only when the reply is "1".
 * onPostExecute hides the progress and picks its message from that returned string; onCancelled
 * also hides the progress.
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

final class SyncExchangesTask extends AsyncTask
{
	final PrizeDetailsActivity activity;

    SyncExchangesTask(PrizeDetailsActivity prizeDetailsActivity) { 
    	this.activity = prizeDetailsActivity; 
    }

    //异步方法
    protected final Object doInBackground(Object... args)
    {
    	// Stays empty when there are no pending rows or the server gives no usable reply, so
    	// onPostExecute then shows the submitted text rather than success.
    	String result = "";
    	
    	//加载数据库
    	DatabaseHelper databaseHelper = new DatabaseHelper(this.activity);
		SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();

		// Only rows still flagged Synchroed = 0 for this user and prize are picked, so requests
		// already accepted are not sent again.
		Cursor cursor = readableDatabase.rawQuery("SELECT UserId, PrizeId, ExchangeDate FROM Exchanges WHERE Synchroed = 0 AND UserId = ? AND PrizeId = ?", 
        		new String[]{ this.activity.userId, this.activity.prizeId});
			
		//判断是否有申请记录
		if (cursor.getCount() > 0)
		{
			//获取读写数据库连接
			SQLiteDatabase writableDatabase = new DatabaseHelper(this.activity).getWritableDatabase();
		
			//生成XML参数
			StringBuilder strBuilder = new StringBuilder();
			// Each pending row becomes one exchange element carrying userId, prizeId and
			// exchangeDate attributes, all wrapped in a single root element.
			strBuilder.append("<root>");
			while (cursor.moveToNext()) 
			{
				strBuilder.append("<exchange userId='"+Integer.toString(cursor.getInt(0))+"' " +
						"prizeId='"+Integer.toString(cursor.getInt(1))+"' " +
								"exchangeDate='"+cursor.getString(2)+"'>");
				strBuilder.append("</exchange>");				
			}
			strBuilder.append("</root>");
			
			String xml = strBuilder.toString();
		
	    	String methodName = "PutExchanges";
			String[] params = new String[]{"userId", "xml"};
			String[] paramsValue = new String[]{ this.activity.userId, xml};
	        
			//连接服务器
	        WebServiceClient webServiceClient = new WebServiceClient(this.activity);
			
	        //调用同步代理方法取得结果
			SoapObject soapObject = webServiceClient.call(methodName, params, paramsValue);
			
			//返回结果
			if (soapObject != null)
			{
				//判断返回结果的记录数
				int recordCount = soapObject.attributeCount();
				
				// The first attribute of the reply holds the status; any value other than "1" is
				// logged, and the rows stay pending so a later run sends them again.
				if (recordCount > 0)
				{
					result = soapObject.valueAt(0).toString();
					
					Log.v("Result", ""+result);
					
					//返回结果成功
					if ("1".equals(result))
					{
						//更新标志位
						writableDatabase.execSQL("UPDATE Exchanges SET Synchroed = 1 WHERE UserId = ? AND PrizeId = ?", 
		    					new String[]{ this.activity.userId, this.activity.prizeId});
					}
					else
					{
						String errorMsg = "上传兑换申请返回错误:" + result;						

						Log.v("WebService", errorMsg);
						
						FileHelper fileHelper = new FileHelper();
						fileHelper.writeLog(errorMsg);
					}					
				}					
				else
				{
					Log.v("Hint", "返回结果为空");
					
					FileHelper fileHelper = new FileHelper();
					fileHelper.writeLog("返回结果为空");
				}
			}
			else
			{
				Log.v("Hint", "未返回结果");
				
				FileHelper fileHelper = new FileHelper();
				fileHelper.writeLog("未返回结果");
			}
			
			//关闭数据库连接
			writableDatabase.close();
		}
		
		// This cleanup runs whether or not anything was uploaded.
		cursor.close();
		readableDatabase.close();	//释放数据库连接
		databaseHelper.close();		//释放数据帮助器连接		

		return result;
    }

    //初始化UI
    protected final void onPreExecute()
    {        
    	this.activity.showProgress();
        
    	super.onPreExecute();
    }

    protected final void onProgressUpdate(Object... values)
    {
        // The values are expected as strings, the first a whole number for the progress bar and
        // the second the message text; a non-numeric first value makes parseInt throw.
        String[] result = (String[])values;
        
        //更新进度条的值
        this.activity.progressDialog.setProgress(Integer.parseInt(result[0]));
        //更新进度条提示信息
        this.activity.progressDialog.setMessage(result[1]);
        
        super.onProgressUpdate(result);
    }
    
    protected final void onPostExecute(Object result)
    {
        String mResult = (String)result;
        
    	//关闭进度条Activity
    	this.activity.hideProgress();

    	Log.v("Trace", "result " + mResult);

    	//提示兑换成功；未送达时兑换申请已保存，联网后同步
		String msg = activity.context.getResources().getString("1".equals(mResult) ? R.string.exchange_successful : R.string.exchange_submit);
		
		new AlertDialog.Builder(this.activity.context)
    	.setTitle(this.activity.context.getResources().getString(R.string.hint))
    	   .setMessage(msg)
		   .setPositiveButton(this.activity.context.getResources().getString(R.string.query_exchanges), new SyncSuccessQueryListener(this))
		   .setNegativeButton(this.activity.context.getResources().getString(R.string.close), new SyncSuccessCloseListener(this))
	    .show();

        super.onPostExecute(mResult);
    }
    
    protected final void onCancelled()
    {
		//关闭进度条Activity
		this.activity.hideProgress();
		
        super.onCancelled();
    }
}
