package com.ZenviRex.app.activity;

final class BonusRefreshRunnable implements Runnable {
	
	final BonusRefreshListener refreshListener;
	
	BonusRefreshRunnable(BonusRefreshListener refreshListenerValue){
		refreshListener = refreshListenerValue;	
	}
	
	@Override
	public final void run() {
		// Nothing here messages the handler, so ending the refresh is left to refreshBonus.
		BonusActivity.refreshBonus(refreshListener.bonusActivity);
	}
}
