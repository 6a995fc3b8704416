/*
 * Confirm button of the recharge prompt: it records the recharge as a row in the Exchanges table,
 * subtracts the recharge amount from the activity's bonus, then tries to upload. The row is
 * written before the network check, so the request is kept even offline. With an active connection
 * a PutExchangesTask is started for the activity; otherwise a dialog offers to open the exchange
 * list or close.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RechargeConfirmListener implements DialogInterface.OnClickListener
{
	final RechargeActivity activity;
	
   RechargeConfirmListener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		DatabaseHelper databaseHelper = new DatabaseHelper(activity.context);
  		SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();

		//提交奖品兑换申请
		ContentValues contentValues = new ContentValues();
		contentValues.put("UserId", activity.userId);
		// A recharge reuses the exchange columns: rechargePrizeId goes into PrizeId, rechargeTitle
		// into Title, and rechargeAmount into Bonus.
		contentValues.put("PrizeId", activity.rechargePrizeId);
		contentValues.put("Title", activity.rechargeTitle);
		
		// Local time as year-month-day and 24-hour time to the second, stored as text in
		// ExchangeDate.
		String cDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		contentValues.put("ExchangeDate", cDate);
				
		// The amount is stored as a decimal string, so a rechargeAmount of 300 becomes "300".
		contentValues.put("Bonus", Integer.toString(activity.rechargeAmount));

		//添加到兑换表(Exchanges)
		readableDatabase.insert("Exchanges", null, contentValues);
		readableDatabase.close();
		databaseHelper.close();
		
		//计算剩余奖励
		activity.bonus = activity.bonus - activity.rechargeAmount;
		
		//提交奖励
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The new balance is saved as a string: a bonus of 1000 less a rechargeAmount of 300
		// stores "700". commit writes it synchronously, before the network check.
		editor.putString("Bonus", Integer.toString(activity.bonus));
		
		//提交数据
		editor.commit();		
		
		//检查网络是否连接
		ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();		
		// getActiveNetworkInfo returns null when no network is active, so both conditions must
		// hold before the upload task is started.
		if ((networkInfo != null)&&(networkInfo.isAvailable()))
    	{
			//异步上传数据
    		new PutExchangesTask(activity).execute(new Integer[]{300});
    	}
    	else
    	{   
    		new AlertDialog.Builder(activity.context)
    		   .setTitle(activity.context.getResources().getString(R.string.hint))
    		   .setMessage(activity.context.getResources().getString(R.string.exchange_submit))
			   .setPositiveButton(activity.context.getResources().getString(R.string.query_exchanges), new RechargeQueryListener(this))
			   .setNegativeButton(activity.context.getResources().getString(R.string.close), new RechargeCloseListener(this))
		       .show();			
    	}		
    }
}
