/*
 * Each click forwards the clicked view, 12 and 2000 to the recharge screen's
 * confirmRechargeAmount.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class Recharge20Listener implements View.OnClickListener {
	
	final RechargeActivity activity;

	Recharge20Listener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		this.activity.confirmRechargeAmount(v, 12, 2000);

	}

}
