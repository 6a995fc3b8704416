/*
 * Answers a pull-to-refresh on BonusActivity by starting a new thread that runs
 * BonusRefreshRunnable, so the refresh work stays off the calling thread.
 */
package com.ZenviRex.app.activity;

import com.ZenviRex.app.widget.RefreshCallback;

final class BonusRefreshListener implements RefreshCallback {

	final BonusActivity bonusActivity;
	
	BonusRefreshListener(BonusActivity bonusActivityValue){
		bonusActivity = bonusActivityValue;	
	}
	
	@Override
	public final void onRefresh() {
		Thread downloadThread = new Thread(new BonusRefreshRunnable(this));
		downloadThread.start();
	}
	
}
