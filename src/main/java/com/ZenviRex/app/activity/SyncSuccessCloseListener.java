/*
 * Close button of the dialog SyncExchangesTask shows when it finishes; clicking it only dismisses
 * that dialog.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class SyncSuccessCloseListener implements DialogInterface.OnClickListener
{
	final SyncExchangesTask owner;
	
    SyncSuccessCloseListener(SyncExchangesTask task) { 
    	owner = task; 
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {   	
    	dialog.dismiss();	//收起对话框
    }
}
