/*
 * Pull-to-refresh callback for NewsActivity: each refresh starts a fresh thread running
 * NewsReloadTask, keeping the fetch off the calling thread.
 */
package com.ZenviRex.app.activity;

import com.ZenviRex.app.widget.RefreshCallback;

final class NewsRefreshListener implements RefreshCallback {
	final NewsActivity activity;

	NewsRefreshListener(final NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		new Thread(new NewsReloadTask(this)).start();
	}
}
