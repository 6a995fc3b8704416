/*
 * Cancel button of the launch screen's download dialog. It closes the download progress and moves
 * on to the main screen.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class LaunchCancelDownloadListener implements DialogInterface.OnClickListener {
	final LaunchActivity activity;
	
	LaunchCancelDownloadListener(LaunchActivity activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		this.activity.dismissDownloadProgress();
		this.activity.startMainActivity();
	}

}
