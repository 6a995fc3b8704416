/*
 * Each tap starts a new thread running MainRefreshRunnable for the owning MainActivity, so
 * repeated taps can run several refreshes at once.
 */
package com.ZenviRex.app.activity;

import android.view.View;

/** Tapping the empty list's hint synchronises, as pulling the list does. */
final class MainHintClickListener implements View.OnClickListener {

	final MainActivity owner;

	MainHintClickListener(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View view) {
		new Thread(new MainRefreshRunnable(this.owner)).start();
	}
}
