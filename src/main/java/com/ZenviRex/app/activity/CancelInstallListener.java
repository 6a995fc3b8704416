/*
 * Negative-button handler of the install prompt. It closes the dialog, sets the launch activity's
 * retryCount to 100 and moves on to the main screen without installing.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class CancelInstallListener implements DialogInterface.OnClickListener {
	final LaunchUpdateHandler handler;
	
	
	CancelInstallListener(LaunchUpdateHandler handler){
		this.handler = handler;
	}
		
	public void onClick(DialogInterface dialog, int which) {
		//关闭询问安装对话框
		dialog.dismiss();
		//不安装了//
		//运行次数设为100//
    	this.handler.activity.retryCount = 100;
    	//启动主界面//
    	this.handler.activity.startMainActivity();
	}

}
