package com.ZenviRex.app.activity;

import android.os.Handler;

import com.ZenviRex.app.widget.RefreshCallback;

// 刷新
final class PrizeRefreshListener implements RefreshCallback {
	final PrizeActivity activity;
	private final Handler handler;

	PrizeRefreshListener(final PrizeActivity activity, final Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Each refresh starts a new thread running PrizeRefreshRunnable with this listener and the stored
	 * handler.
	 */
	@Override
	public final void onRefresh() {
		new Thread(new PrizeRefreshRunnable(this, handler)).start();
	}
}
