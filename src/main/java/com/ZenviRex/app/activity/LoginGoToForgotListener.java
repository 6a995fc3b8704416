/*
 * Click handler on the login screen that opens ForgotPasswordActivity. The LoginActivity is used
 * as the Intent context and is not finished.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class LoginGoToForgotListener implements View.OnClickListener {
	final LoginActivity activity;
	LoginGoToForgotListener(LoginActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		//切换到找回密码界面//
	    Intent intent = new Intent();
        intent.setClass(this.activity, ForgotPasswordActivity.class);
        activity.startActivity(intent);
	}

}
