/*
 * Negative-button handler for the need-login dialog that MyActivityChangePasswordListener shows;
 * it dismisses the dialog and starts no other screen, so MyActivity stays in front.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class ChangePasswordLoginCancelListener implements DialogInterface.OnClickListener {
	final MyActivityChangePasswordListener parent;

	ChangePasswordLoginCancelListener(
			MyActivityChangePasswordListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
