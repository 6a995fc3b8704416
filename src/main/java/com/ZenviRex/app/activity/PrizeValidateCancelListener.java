package com.ZenviRex.app.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the not-activated dialog. Dismisses it without opening ModifyActivity.
 */
final class PrizeValidateCancelListener implements DialogInterface.OnClickListener
{
	final PrizeExchangeListener2 owner;
	
    PrizeValidateCancelListener(PrizeExchangeListener2 paramPrizeExchangeListener2){
    	owner = paramPrizeExchangeListener2;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		dialog.dismiss();	//收起对话框
    }
}
