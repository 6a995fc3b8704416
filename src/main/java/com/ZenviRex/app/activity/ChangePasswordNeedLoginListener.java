/*
 * Positive-button handler of the need-login alert raised by MyActivityChangePasswordListener. It
 * reaches the activity through that parent listener.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The login button opens LoginActivity for the password change. The alert closes itself after any
 * button click.
 */
final class ChangePasswordNeedLoginListener implements DialogInterface.OnClickListener {
	final MyActivityChangePasswordListener parent;

	ChangePasswordNeedLoginListener(MyActivityChangePasswordListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		// The current activity is not finished, so it stays under the login screen.
		intent.setClass(parent.activity, LoginActivity.class);
		parent.activity.startActivity(intent);
	}
}
