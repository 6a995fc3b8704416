/*
 * Recharge button handler on RechargeActivity that passes the clicked view on with fixed
 * arguments. Changing this option means changing those two literals.
 */
package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Passes 14 and 10000; confirmRechargeAmount sets what each argument means.
 */
final class Recharge100Listener implements View.OnClickListener
{
	final RechargeActivity activity;
	
    Recharge100Listener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(View view)
    {    	
    	activity.confirmRechargeAmount(view, 14, 10000);
    }
}
