package com.ZenviRex.app.activity;

final class LaunchTaskRunnable implements Runnable {
	final LaunchActivity launchActivity;
	
	LaunchTaskRunnable(LaunchActivity launchActivity){
		this.launchActivity = launchActivity;
	}
	public void run() {
		this.launchActivity.checkVersion();
	}

}
