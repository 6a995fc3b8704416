package com.ZenviRex.app.activity;

import android.view.View;

final class RechargeClickListener implements View.OnClickListener {
	
	final RechargeActivity activity;

	RechargeClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		this.activity.confirmRechargeAmount(v, 12, 2000);

	}

}
