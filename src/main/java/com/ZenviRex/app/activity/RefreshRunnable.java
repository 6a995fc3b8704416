package com.ZenviRex.app.activity;

import android.os.Handler;

/**
 * Downloads prizes, then sends message 1. The send comes after the download, so a reload sees the
 * new data.
 */
final class RefreshRunnable implements Runnable
{
	final PrizeRefreshListener loader;
	   
    private final Handler handler;

    RefreshRunnable(PrizeRefreshListener prizeRefreshListener, Handler paramHandler) { 
        this.loader = prizeRefreshListener;
        this.handler = paramHandler;
    }
    
    public final void run()
    {            	
    	//初始化读取奖品信息
    	PrizeActivity.syncPrizes(this.loader.activity);
    	
		//发送消息给父Activity
		handler.sendEmptyMessage(1);
    }
}
