package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Passes 13 and 5000; confirmRechargeAmount sets what each argument means.
 */
final class RechargeOption13Listener implements View.OnClickListener
{
	final RechargeActivity activity;
	
    RechargeOption13Listener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(View view)
    {    	
    	activity.confirmRechargeAmount(view, 13, 5000);
    }
}
