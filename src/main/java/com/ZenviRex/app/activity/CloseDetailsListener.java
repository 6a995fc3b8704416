/*
 * Click handler that closes BonusDetailsActivity by calling finish on the activity passed to its
 * constructor.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class CloseDetailsListener implements View.OnClickListener {

	final BonusDetailsActivity detailsActivity;
	
	CloseDetailsListener(BonusDetailsActivity detailsActivityValue){
		detailsActivity = detailsActivityValue;	
	}

	@Override
	public final void onClick(View v) {
		detailsActivity.finish();
	}	
}
