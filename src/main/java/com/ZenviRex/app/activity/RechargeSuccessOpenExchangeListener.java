/*
 * Positive-button handler for the RechargeTask success dialog: it starts ExchangeActivity,
 * building the intent from the activity's context field and launching it through the activity.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class RechargeSuccessOpenExchangeListener implements DialogInterface.OnClickListener {
	
	final RechargeTask task;
	
	RechargeSuccessOpenExchangeListener(RechargeTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(this.task.activity.context, ExchangeActivity.class);
		this.task.activity.startActivity(intent);
	}

}
