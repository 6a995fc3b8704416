/*
 * Close button of the gender choice dialog; it only dismisses the dialog and leaves the gender
 * text on the modify screen unchanged.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class ModifyGenderCancelListener implements DialogInterface.OnClickListener {

	final ModifyGenderListener owner;

	ModifyGenderCancelListener(ModifyGenderListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
