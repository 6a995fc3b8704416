/*
 * View click handler that starts MainActivity from the recharge activity with an explicit intent;
 * the recharge activity itself is not finished here.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class RechargeHomeListener implements View.OnClickListener
{
	final RechargeActivity activity;
	
    RechargeHomeListener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(View view)
    {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		
		//启动Activity
		activity.startActivity(intent);
    }
}
