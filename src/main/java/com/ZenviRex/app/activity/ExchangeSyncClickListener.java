/*
 * Sync button handler. It first shows a non-cancellable progress dialog and stores it in
 * activity.progressDialog, then starts a thread that syncs and later dismisses that same dialog.
 */
package com.ZenviRex.app.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.ZenviRex.app.R;

final class ExchangeSyncClickListener implements View.OnClickListener
{
	ExchangeSyncClickListener(ExchangeActivity activitys, Handler handlers)
	{
		activity = activitys;
		handler = handlers;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.waiting_synchro), true);
		new Thread(new ExchangeSyncWithDialogRunnable(this, handler)).start();
	}
	
	final ExchangeActivity activity;
    private final Handler handler;
}
