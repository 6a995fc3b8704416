/*
 * Query button of the offline exchange prompt: it follows the confirm listener back to its
 * exchange listener's activity and starts ExchangeActivity from there with an explicit intent.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class PrizeQueryExchangesListener implements DialogInterface.OnClickListener
{
	final PrizeConfirmExchangeListener owner;
	
    PrizeQueryExchangesListener(PrizeConfirmExchangeListener confirmListener){
    	owner = confirmListener;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		Intent intent = new Intent();
		intent.setClass(owner.owner.activity, ExchangeActivity.class);
		
		//启动Activity
		owner.owner.activity.startActivity(intent);
    }
}
