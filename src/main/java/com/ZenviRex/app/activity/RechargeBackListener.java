/*
 * View click handler that finishes the recharge activity it was built with, leaving the recharge
 * screen.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class RechargeBackListener implements View.OnClickListener
{
	final RechargeActivity activity;
	
    RechargeBackListener(RechargeActivity rechargeActivity){ 
    	activity = rechargeActivity; 
    }
    
    public final void onClick(View view)
    {
    	activity.finish();
    }
}
