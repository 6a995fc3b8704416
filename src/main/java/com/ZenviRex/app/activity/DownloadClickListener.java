/*
 * Download button handler. It shows the progress dialog on the UI thread, then starts the APK
 * download on a new background thread.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
	final LaunchUpdateHandler handler;
	
	DownloadClickListener(LaunchUpdateHandler handler){
		this.handler = handler;
	}
	public void onClick(View v) {
		//显示下载进度条对话框
		this.handler.activity.showDownloadProgress();
		//下载新版本
		new Thread(new DownloadRunnable(this)).start();
	}

	
}
