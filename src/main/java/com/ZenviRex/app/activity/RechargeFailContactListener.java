/*
 * Positive-button handler for the RechargeTask failure dialog: it starts ContactActivity, using
 * the task's RechargeActivity as both the intent's context and the launcher.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class RechargeFailContactListener implements
		DialogInterface.OnClickListener {
	
	final RechargeTask task;
	
	RechargeFailContactListener(RechargeTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(task.activity, ContactActivity.class);
		task.activity.startActivity(intent);
	}

}
