package com.ZenviRex.app.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the need-login dialog. Only dismisses it.
 */
final class PrizeLoginCancelListener implements DialogInterface.OnClickListener
{
	final PrizeExchangeListener2 owner;
	
    PrizeLoginCancelListener(PrizeExchangeListener2 paramPrizeExchangeListener2){
    	owner = paramPrizeExchangeListener2;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		dialog.dismiss();	//收起对话框
    }
}
