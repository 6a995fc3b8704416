/*
 * Click handler that opens RegActivity from the login screen. It uses the stored LoginActivity as
 * context and starter, and does not finish it.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class LoginGoToRegListener implements View.OnClickListener {
	final LoginActivity activity;
	LoginGoToRegListener(LoginActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		//切换到注册界面//
		Intent intent = new Intent();
		intent.setClass(this.activity, RegActivity.class);
		activity.startActivity(intent);
	}

}
