package com.ZenviRex.app.activity;

import android.content.DialogInterface;

/**
 * Cancel on the confirmation dialog. Nothing has been written or deducted at this point.
 */
final class PrizeConfirmCancelListener implements DialogInterface.OnClickListener
{
	final PrizeExchangeListener2 owner;
	
    PrizeConfirmCancelListener(PrizeExchangeListener2 paramPrizeExchangeListener2){
    	owner = paramPrizeExchangeListener2;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		dialog.dismiss();	//收起对话框
    }
}
