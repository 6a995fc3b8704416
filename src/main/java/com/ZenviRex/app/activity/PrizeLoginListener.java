/*
 * Dialog button handler that opens the login screen: it builds an explicit intent for
 * LoginActivity from the exchange listener's activity and starts it from that same activity.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class PrizeLoginListener implements DialogInterface.OnClickListener
{
	final PrizeDetailsExchangeListener owner;
	
    PrizeLoginListener(PrizeDetailsExchangeListener exchangeListener){
    	owner = exchangeListener;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		Intent intent = new Intent();
		intent.setClass(this.owner.activity, LoginActivity.class);
		
		//启动Activity
		owner.activity.startActivity(intent);
    }
}
