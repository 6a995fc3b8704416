/*
 * View click handler that forwards the tapped view unchanged to the recharge activity's
 * confirmRecharge method.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class RechargeSubmitListener implements View.OnClickListener
{
	final RechargeActivity activity;
	
    RechargeSubmitListener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(View view)
    {
    	activity.confirmRecharge(view);
    }
}
