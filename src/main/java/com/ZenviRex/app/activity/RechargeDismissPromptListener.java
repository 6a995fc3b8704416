/*
 * Dialog button handler for the recharge activity that only dismisses the dialog it is clicked in,
 * starting nothing else.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class RechargeDismissPromptListener implements DialogInterface.OnClickListener
{
	final RechargeActivity activity;
	
    RechargeDismissPromptListener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {	
    	dialog.dismiss();
    }
}
