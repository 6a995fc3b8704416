/*
 * Worker body for the sync button. It runs syncExchanges, sends message 1 to the handler, and then
 * dismisses the dialog that the click listener stored on the activity.
 */
package com.ZenviRex.app.activity;

import android.os.Handler;

final class ExchangeSyncWithDialogRunnable implements Runnable
{
	ExchangeSyncWithDialogRunnable(ExchangeSyncClickListener listeners, Handler handlers)
	{
		listener = listeners;
		handler = handlers;
	}
	
	@Override
	public void run()
	{
		ExchangeActivity.syncExchanges(listener.activity);
		handler.sendEmptyMessage(1);
		listener.activity.progressDialog.dismiss();
	}
	
	final ExchangeSyncClickListener listener;
    private final Handler handler;
}
