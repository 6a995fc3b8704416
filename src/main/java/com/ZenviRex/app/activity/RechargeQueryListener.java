/*
 * Query button of the offline recharge prompt: it reaches the recharge activity through the
 * confirm listener that created it and starts ExchangeActivity from it.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class RechargeQueryListener implements DialogInterface.OnClickListener
{
	final RechargeConfirmListener owner;
	
    RechargeQueryListener(RechargeConfirmListener rechargeConfirmListener){
    	owner = rechargeConfirmListener;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		Intent intent = new Intent();
		intent.setClass(owner.activity, ExchangeActivity.class);
		
		//启动Activity
		owner.activity.startActivity(intent);		
    }
}
