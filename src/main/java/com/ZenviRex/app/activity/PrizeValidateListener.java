/*
 * Dialog button handler that opens ModifyActivity; the intent's target is resolved against the
 * activity's context field, while the start call goes through the activity itself.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class PrizeValidateListener implements DialogInterface.OnClickListener
{
	final PrizeDetailsExchangeListener owner;
	
    PrizeValidateListener(PrizeDetailsExchangeListener exchangeListener){
    	owner = exchangeListener;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		Intent intent = new Intent();
		intent.setClass(this.owner.activity.context, ModifyActivity.class);
		
		//启动Activity
		owner.activity.startActivity(intent);
    }
}
