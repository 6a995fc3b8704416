/*
 * Dialog button handler that opens ModifyActivity: the intent's target is resolved against the
 * recharge activity's context field, while the start call goes through the activity itself.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class RechargeModifyPromptListener implements DialogInterface.OnClickListener
{
	final RechargeActivity activity;
	
    RechargeModifyPromptListener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		Intent intent = new Intent();
		intent.setClass(activity.context, ModifyActivity.class);
		
		//启动Activity
		activity.startActivity(intent);
    }
}
