/*
 * Positive-button handler for the PutExchangesTask result dialog: it builds an explicit intent for
 * ExchangeActivity and starts it through the task's RechargeActivity.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ExchangeSuccessOpenExchangeListener implements DialogInterface.OnClickListener {
	
	final PutExchangesTask task;
	
	ExchangeSuccessOpenExchangeListener(PutExchangesTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(task.activity, ExchangeActivity.class);
		task.activity.startActivity(intent);
	}

}
