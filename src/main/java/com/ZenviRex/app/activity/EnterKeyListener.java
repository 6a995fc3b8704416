/*
 * Key handler that submits the login form when Enter is pressed.
 */
package com.ZenviRex.app.activity;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
	
	final LoginActivity activity;

	EnterKeyListener(LoginActivity activity){
		this.activity = activity;
	}
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean more = false;
		// Only the key-down event triggers login, so one Enter press logs in once. Returning true
		// marks that event consumed, and every other key returns false.
		if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			//登录
			this.activity.onLoginClick(v);
			more = true;
		}
		
		return more;
	}

}
