/*
 * Runnable that calls LaunchActivity.checkVersion on whatever thread or handler runs it.
 */
package com.ZenviRex.app.activity;

final class LaunchVersionCheckRunnable implements Runnable {
	final LaunchActivity launchActivity;
	
	LaunchVersionCheckRunnable(LaunchActivity launchActivity){
		this.launchActivity = launchActivity;
	}
	public void run() {
		this.launchActivity.checkVersion();
	}

}
