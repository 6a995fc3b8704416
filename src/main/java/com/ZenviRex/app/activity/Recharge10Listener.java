/*
 * Recharge button handler on RechargeActivity that passes the clicked view on with fixed
 * arguments. Changing this option means changing those two literals.
 */
package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Passes 16 and 1000; confirmRechargeAmount sets what each argument means.
 */
final class Recharge10Listener implements View.OnClickListener
{
	final RechargeActivity activity;
	
    Recharge10Listener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(View view)
    {    	
    	activity.confirmRechargeAmount(view, 16, 1000);
    }
}
