/*
 * Button handler for the RegisterTask request-failure dialog; it only dismisses the dialog.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class RegFailDismissListener implements DialogInterface.OnClickListener {
	
	final RegisterTask task;
	
	RegFailDismissListener(RegisterTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
