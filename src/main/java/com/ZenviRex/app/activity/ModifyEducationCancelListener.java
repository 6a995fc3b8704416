/*
 * Close button of the education choice dialog; it only dismisses the dialog, so the education text
 * on the modify screen stays as it was.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class ModifyEducationCancelListener implements DialogInterface.OnClickListener {

	final ModifyEducationListener owner;

	ModifyEducationCancelListener(ModifyEducationListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
