/*
 * Dialog-button handler for RechargeActivity that opens ModifyActivity, building the intent from
 * the activity's context field and starting it through the activity itself.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenModifyListener implements DialogInterface.OnClickListener {
	
	final RechargeActivity activity;
	
	OpenModifyListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(this.activity.context, ModifyActivity.class);
		this.activity.startActivity(intent);
	}

}
