/*
 * Negative-button handler for the need-login dialog built by MyActivityModifyListener; it just
 * dismisses the dialog without navigating anywhere.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class ModifyLoginCancelListener implements DialogInterface.OnClickListener {
	final MyActivityModifyListener parent;

	ModifyLoginCancelListener(MyActivityModifyListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
