/*
 * Worker body for pull-to-refresh. It runs the blocking syncExchanges and then sends message 1, so
 * the handler reloads the list only after the sync returns.
 */
package com.ZenviRex.app.activity;

import android.os.Handler;

final class ExchangeSyncRunnable implements Runnable
{
	ExchangeSyncRunnable(ExchangeSyncCallback callbacks, Handler handlers)
	{
		callback = callbacks;
		handler = handlers;
	}
	
	@Override
	public void run()
	{
		ExchangeActivity.syncExchanges(callback.activity);
		handler.sendEmptyMessage(1);
		
	}
	
	final ExchangeSyncCallback callback;
    private final Handler handler;
}
