/*
 * Close button of the offline exchange prompt built by PrizeConfirmExchangeListener; clicking it
 * only dismisses that dialog and starts nothing.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class PrizeCloseExchangeListener implements DialogInterface.OnClickListener
{
	final PrizeConfirmExchangeListener owner;
	
    PrizeCloseExchangeListener(PrizeConfirmExchangeListener confirmListener) { 
    	owner = confirmListener; 
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {   	
    	dialog.dismiss();	//收起对话框
    }
}
