package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Validate-now button. Opens ModifyActivity using the context saved by the exchange click.
 */
final class PrizeValidateListener implements DialogInterface.OnClickListener
{
	final PrizeExchangeListener2 owner;
	
    PrizeValidateListener(PrizeExchangeListener2 paramPrizeExchangeListener2){
    	owner = paramPrizeExchangeListener2;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		Intent intent = new Intent();
		intent.setClass(this.owner.activity.context, ModifyActivity.class);
		
		//启动Activity
		owner.activity.startActivity(intent);
    }
}
