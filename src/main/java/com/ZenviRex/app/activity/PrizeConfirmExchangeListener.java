/*
 * Confirm button of the prize exchange prompt: it records the exchange locally, charges the
 * prize's bonus against the user's balance, then tries to upload. The Exchanges row is written
 * before the network check, so the request is kept even when the device is offline. With an active
 * connection SyncExchangesTask uploads it; otherwise a dialog offers to open the exchange list or
 * close.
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

final class PrizeConfirmExchangeListener implements DialogInterface.OnClickListener
{
	final PrizeDetailsExchangeListener owner;
	
    PrizeConfirmExchangeListener(PrizeDetailsExchangeListener exchangeListener){
    	owner = exchangeListener;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		DatabaseHelper databaseHelper = new DatabaseHelper(owner.activity.context);
  		SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();

		//提交奖品兑换申请
		ContentValues contentValues = new ContentValues();
		contentValues.put("UserId", owner.activity.userId);
		contentValues.put("PrizeId", owner.activity.prizeId);
		contentValues.put("Title", owner.activity.title);
		
		// Local time as year-month-day and 24-hour time to the second, stored as text in
		// ExchangeDate.
		String cDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		contentValues.put("ExchangeDate", cDate);
				
		// The bonus is stored as a decimal string, so a prizeBonus of 200 becomes "200".
		contentValues.put("Bonus", Integer.toString(owner.activity.prizeBonus));

		//添加到兑换表(Exchanges)
		readableDatabase.insert("Exchanges", null, contentValues);
		readableDatabase.close();
		databaseHelper.close();
		
		//计算剩余奖励
		owner.activity.userBonus = owner.activity.userBonus - owner.activity.prizeBonus;
		
		//提交奖励
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(owner.activity.context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The new balance is saved as a string: a userBonus of 500 less a prizeBonus of 200 stores
		// "300". commit writes it synchronously, before the network check below.
		editor.putString("Bonus", Integer.toString(owner.activity.userBonus));
		
		//提交数据
		editor.commit();		
		
		//检查网络是否连接
		ConnectivityManager connectivityManager = (ConnectivityManager)owner.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();		
		// getActiveNetworkInfo returns null when no network is active, so both conditions must
		// hold before the upload task is started.
		if ((networkInfo != null)&&(networkInfo.isAvailable()))
    	{
			//异步上传数据
    		new SyncExchangesTask(owner.activity).execute(new Integer[]{300});
    	}
    	else
    	{   
    		new AlertDialog.Builder(owner.activity.context)
    		   .setTitle(owner.activity.context.getResources().getString(R.string.hint))
    		   .setMessage(owner.activity.context.getResources().getString(R.string.exchange_submit))
			   .setPositiveButton(owner.activity.context.getResources().getString(R.string.query_exchanges), new PrizeQueryExchangesListener(this))
			   .setNegativeButton(owner.activity.context.getResources().getString(R.string.close), new PrizeCloseExchangeListener(this))
		       .show();			
    	}		
    }
}
