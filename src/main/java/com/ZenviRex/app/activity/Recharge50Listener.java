/*
 * A click on its view calls the recharge screen's confirmRechargeAmount with that view and two
 * fixed numbers.
 */
package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Passes 13 and 5000; confirmRechargeAmount sets what each argument means.
 */
final class Recharge50Listener implements View.OnClickListener
{
	/**
	 * Set once by the constructor and used on every click.
	 */
	final RechargeActivity activity;
	
    Recharge50Listener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(View view)
    {    	
    	activity.confirmRechargeAmount(view, 13, 5000);
    }
}
