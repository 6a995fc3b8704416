/*
 * Dialog button handler that only dismisses the dialog it is clicked in; it keeps the exchange
 * listener it was created with.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class PrizeLoginCancelListener implements DialogInterface.OnClickListener
{
	final PrizeDetailsExchangeListener owner;
	
    PrizeLoginCancelListener(PrizeDetailsExchangeListener exchangeListener){
    	owner = exchangeListener;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		dialog.dismiss();	//收起对话框
    }
}
