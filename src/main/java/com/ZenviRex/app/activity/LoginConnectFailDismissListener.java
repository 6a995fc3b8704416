/*
 * OK handler for the connection-failure alert raised by LoginTask. A click just dismisses the
 * dialog and leaves the login screen as it was.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class LoginConnectFailDismissListener implements DialogInterface.OnClickListener {

	final LoginTask owner;

	LoginConnectFailDismissListener(LoginTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
