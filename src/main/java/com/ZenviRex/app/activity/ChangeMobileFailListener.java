/*
 * Button handler for the change-mobile failure dialog; it only dismisses the dialog and leaves the
 * entered number on screen.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class ChangeMobileFailListener implements DialogInterface.OnClickListener {
	final ChangeMobileTask owner;

	ChangeMobileFailListener(ChangeMobileTask task) {
		this.owner = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
