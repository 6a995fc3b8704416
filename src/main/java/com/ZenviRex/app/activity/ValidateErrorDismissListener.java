/*
 * OK button of the request-failed alert from ValidateCodeTask; it dismisses the alert and leaves
 * ModifyActivity as it was.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class ValidateErrorDismissListener implements DialogInterface.OnClickListener {
	final ValidateCodeTask task;

	ValidateErrorDismissListener(ValidateCodeTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
