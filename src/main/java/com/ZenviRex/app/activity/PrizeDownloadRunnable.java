/*
 * Worker body for a prize download. It syncs prizes for the PrizeActivity reached through the
 * click listener, sends message 1 to the handler, and then dismisses the activity's progress
 * dialog.
 */
package com.ZenviRex.app.activity;

import android.os.Handler;

/**
 * Like PrizeRefreshRunnable, but also dismisses the progress dialog that
 * PrizeDownloadClickListener opened.
 */
final class PrizeDownloadRunnable implements Runnable
{
	final PrizeDownloadClickListener listener;
	   
    private final Handler handler;

    PrizeDownloadRunnable(PrizeDownloadClickListener listener, Handler handler) { 
        this.listener = listener;
        this.handler = handler;
    }
    
    /**
     * Message 1 is queued before the dismiss call, so a reload can begin while the dialog is still
     * up.
     */
    public final void run()
    {            	
    	//初始化读取奖品信息
    	PrizeActivity.syncPrizes(this.listener.activity);
    	
		//发送消息给父Activity
		handler.sendEmptyMessage(1);
		
		// Relies on progressDialog having been set before this thread started.
		this.listener.activity.progressDialog.dismiss();
    }
}
