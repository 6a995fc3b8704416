package com.ZenviRex.app.activity;

import android.os.Handler;

/**
 * Like RefreshRunnable, but also dismisses the progress dialog that DownloadClickListener2 opened.
 */
final class DownloadRunnable2 implements Runnable
{
	final DownloadClickListener2 listener;
	   
    private final Handler handler;

    DownloadRunnable2(DownloadClickListener2 downloadClickListener2, Handler paramHandler) { 
        this.listener = downloadClickListener2;
        this.handler = paramHandler;
    }
    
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
