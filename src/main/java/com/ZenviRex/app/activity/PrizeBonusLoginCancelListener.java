/*
 * Cancel button of the need-login dialog from PrizeBonusListener; it closes the dialog and starts
 * nothing, so PrizeActivity stays shown.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class PrizeBonusLoginCancelListener implements DialogInterface.OnClickListener {
	final PrizeBonusListener parent;

	PrizeBonusLoginCancelListener(PrizeBonusListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
