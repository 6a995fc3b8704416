/*
 * Negative-button handler of the need-login dialog built by MyActivityBonusListener; it only
 * closes the dialog and starts nothing.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class BonusLoginCancelListener implements DialogInterface.OnClickListener {
	final MyActivityBonusListener parent;

	BonusLoginCancelListener(MyActivityBonusListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
