package com.ZenviRex.app.activity;

final class SyncBonusRunnable implements Runnable {
	
	final SyncBonusClickListener syncListener;
	
	SyncBonusRunnable(SyncBonusClickListener syncListenerValue){
		syncListener = syncListenerValue;	
	}
	
	@Override
	public final void run() {
		BonusActivity.refreshBonus(syncListener.bonusActivity);
		// Message 1 is sent whatever refreshBonus achieved, so the list reloads and the hint
		// hides.
		syncListener.bonusActivity.handler.sendEmptyMessage(1);
		syncListener.bonusActivity.progressDialog.dismiss();
	}
}
