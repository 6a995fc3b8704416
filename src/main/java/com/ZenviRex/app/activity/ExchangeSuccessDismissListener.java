/*
 * Negative-button handler for the PutExchangesTask result dialog; it only dismisses the dialog and
 * never reads the stored task.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class ExchangeSuccessDismissListener implements DialogInterface.OnClickListener {
	
	final PutExchangesTask task;
	
	ExchangeSuccessDismissListener(PutExchangesTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
