/*
 * OK handler for the failure alert that ForgotPasswordChangeTask shows. A click only dismisses the
 * dialog, with no retry and no navigation.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

/**
 * 请求修改密码失败，关闭提示对话框
 *
 */
final class ForgotPasswordFailDismissListener implements
		DialogInterface.OnClickListener {
	final ForgotPasswordChangeTask changePasswordTask;
	
	ForgotPasswordFailDismissListener(ForgotPasswordChangeTask changePasswordTask){
		this.changePasswordTask = changePasswordTask;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	
}
