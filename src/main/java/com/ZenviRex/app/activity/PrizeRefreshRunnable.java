/*
 * Runnable body for a prize refresh started from PrizeRefreshListener. It runs
 * PrizeActivity.syncPrizes for the listener's activity on the running thread, then signals the
 * handler, without opening or closing any dialog.
 */
package com.ZenviRex.app.activity;

import android.os.Handler;

/**
 * Downloads prizes, then sends message 1. The send comes after the download, so a reload sees the
 * new data.
 */
final class PrizeRefreshRunnable implements Runnable
{
	final PrizeRefreshListener listener;
	   
    private final Handler handler;

    PrizeRefreshRunnable(PrizeRefreshListener listener, Handler handler) { 
        this.listener = listener;
        this.handler = handler;
    }
    
    public final void run()
    {            	
    	//初始化读取奖品信息
    	PrizeActivity.syncPrizes(this.listener.activity);
    	
		//发送消息给父Activity
		handler.sendEmptyMessage(1);
    }
}
