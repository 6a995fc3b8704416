/*
 * OK handler of the login-success dialog, which reads fromSource through its LoginTask owner.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginSuccessListener implements DialogInterface.OnClickListener {

	final LoginTask owner;

	LoginSuccessListener(LoginTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// An empty fromSource closes the login screen; any other value, null included, starts
		// LaunchActivity instead.
		if ("".equals(this.owner.activity.fromSource))
			this.owner.activity.finish();
		else {
			Intent intent = new Intent();
			intent.setClass(this.owner.activity, LaunchActivity.class);
			this.owner.activity.startActivity(intent);
		}
	}
}
