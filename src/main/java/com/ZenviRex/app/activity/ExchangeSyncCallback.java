/*
 * Pull-to-refresh callback. Each refresh starts a new thread that runs ExchangeSyncRunnable, which
 * syncs and then notifies the handler.
 */
package com.ZenviRex.app.activity;

import android.os.Handler;

import com.ZenviRex.app.widget.RefreshCallback;

final class ExchangeSyncCallback implements RefreshCallback
{
	ExchangeSyncCallback(ExchangeActivity activitys, Handler handlers)
	{
		activity = activitys;
		handler = handlers;
	}
	
	@Override
	public void onRefresh()
	{
		new Thread(new ExchangeSyncRunnable(this, handler)).start();
	}
	
	final ExchangeActivity activity;
    private final Handler handler;
}
