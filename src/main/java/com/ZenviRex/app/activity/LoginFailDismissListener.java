/*
 * Positive-button handler of the login-failed alert shown by LoginTask. Pressing it simply
 * dismisses that alert.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class LoginFailDismissListener implements DialogInterface.OnClickListener {
	
	final LoginTask loginTask;
	
	LoginFailDismissListener(LoginTask loginTask){
		this.loginTask = loginTask;
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	
}
