/*
 * Dialog-button handler that closes the dialog it is attached to and does nothing else.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnClickListener {

	final LoginActivity activity;
	
	LoginDismissListener(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
