/*
 * Negative-button handler for the RechargeTask success dialog; it only dismisses the dialog and
 * does not use the stored task.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class RechargeSuccessDismissListener implements DialogInterface.OnClickListener {
	
	final RechargeTask task;
	
	RechargeSuccessDismissListener(RechargeTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
