/*
 * Click handler that opens MainActivity from the login screen. It uses the stored LoginActivity as
 * context and starter, and does not finish it.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class LoginGoToMainListener implements View.OnClickListener {

	final LoginActivity activity;
	LoginGoToMainListener(LoginActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, MainActivity.class);
		activity.startActivity(intent);
	}

}
