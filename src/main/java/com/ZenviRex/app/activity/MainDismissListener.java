/*
 * Dialog button handler for the main screen that only dismisses the dialog; the stored activity
 * reference is never used.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnClickListener {

	final MainActivity owner;

	MainDismissListener(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
