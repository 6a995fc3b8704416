package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Opens the package installer on the new version saved by LaunchActivity.downloadApk.
 */
final class InstallConfirmListener implements DialogInterface.OnClickListener {
	final LaunchUpdateHandler handler;
	
	InstallConfirmListener(LaunchUpdateHandler handler){
		this.handler = handler;
	}
		
	public void onClick(DialogInterface dialog, int which) {
		//关闭询问安装对话框
		dialog.dismiss();
		//安装下载的新版本//
		File file = new File(Environment.getExternalStorageDirectory() + "/ZenviRex/Download/ZenviRex.apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.handler.activity.startActivity(intent);
	}

}
