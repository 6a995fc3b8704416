/*
 * Pull-to-refresh callback for the main screen that starts a new background thread running
 * MainActivity.synchro for every refresh request.
 */
package com.ZenviRex.app.activity;

import com.ZenviRex.app.widget.RefreshCallback;

final class MainRefreshListener implements RefreshCallback {

	final MainActivity owner;

	MainRefreshListener(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onRefresh() {
		MainRefreshRunnable runnable = new MainRefreshRunnable(this.owner);
		new Thread(runnable).start();
	}
}
