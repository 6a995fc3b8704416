/*
 * A click on its view calls the recharge screen's confirmRechargeAmount with that view and two
 * fixed numbers.
 */
package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Passes 15 and 20000; confirmRechargeAmount sets what each argument means.
 */
final class Recharge200Listener implements View.OnClickListener
{
	/**
	 * Set once by the constructor and used on every click.
	 */
	final RechargeActivity activity;
	
    Recharge200Listener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(View view)
    {    	
    	activity.confirmRechargeAmount(view, 15, 20000);
    }
}
