/*
 * Runnable that calls MainActivity.synchro with its activity, so the refresh runs on whichever
 * thread starts it.
 */
package com.ZenviRex.app.activity;

final class MainRefreshRunnable implements Runnable {

	final MainActivity owner;

	MainRefreshRunnable(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void run() {
		MainActivity.synchro(this.owner);
	}
}
