/*
 * Query button of the dialog SyncExchangesTask shows when it finishes; it starts ExchangeActivity
 * from the task's prize details activity with an explicit intent.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class SyncSuccessQueryListener implements DialogInterface.OnClickListener
{
	final SyncExchangesTask owner;
	
    SyncSuccessQueryListener(SyncExchangesTask task){
    	owner = task;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		Intent intent = new Intent();
		intent.setClass(owner.activity, ExchangeActivity.class);
		
		//启动Activity
		owner.activity.startActivity(intent);
    }
}
