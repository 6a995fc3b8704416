/*
 * Background-thread body that runs LaunchActivity.downloadApk on the launch activity, which it
 * reaches through the click listener's handler.
 */
package com.ZenviRex.app.activity;

final class DownloadRunnable implements Runnable{

	final DownloadClickListener downloadClickListener;
	DownloadRunnable(DownloadClickListener downloadClickListener){
		this.downloadClickListener = downloadClickListener;
	}
	public void run() {
		LaunchActivity.downloadApk(this.downloadClickListener.handler.activity);
	}
}
