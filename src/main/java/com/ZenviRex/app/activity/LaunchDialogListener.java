package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class LaunchDialogListener implements DialogInterface.OnClickListener {
	final LaunchActivity activity;
	
	LaunchDialogListener(LaunchActivity activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		this.activity.dismissDownloadProgress();
		this.activity.startMainActivity();
	}

}
