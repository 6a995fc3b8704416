/*
 * Close button of the offline recharge prompt built by RechargeConfirmListener; clicking it only
 * dismisses that dialog and starts nothing.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class RechargeCloseListener implements DialogInterface.OnClickListener
{
	final RechargeConfirmListener owner;
	
    RechargeCloseListener(RechargeConfirmListener rechargeConfirmListener) { 
    	owner = rechargeConfirmListener; 
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {   	
    	dialog.dismiss();	//收起对话框
    }
}
