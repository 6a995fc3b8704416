/*
 * Dialog-button handler used after a password change succeeds. It opens LoginActivity from the
 * change task's activity.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ForgotGoToLoginListener implements DialogInterface.OnClickListener {
	final ForgotPasswordChangeTask changePasswordTask;
	
	ForgotGoToLoginListener(ForgotPasswordChangeTask changePasswordTask){
		this.changePasswordTask = changePasswordTask;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		//修改密码成功，转到登录界面
		Intent intent = new Intent();
		intent.setClass(changePasswordTask.activity, LoginActivity.class);
		// Tags the launch with from=ForgotPassword, so LoginActivity can read which screen sent
		// the user.
		intent.putExtra("from", "ForgotPassword");
		changePasswordTask.activity.startActivity(intent);
	
	}
	
}
