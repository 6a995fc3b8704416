/*
 * Click handler that starts a new BonusUploadTask for BonusDetailsActivity on every click, passing
 * 300 to execute.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class SyncDetailsClickListener implements View.OnClickListener {

	final BonusDetailsActivity detailsActivity;
	
	SyncDetailsClickListener(BonusDetailsActivity detailsActivityValue){
		detailsActivity = detailsActivityValue;
	}
	
	@Override
	public final void onClick(View v) {
		new BonusUploadTask(detailsActivity).execute(300);
	}

}
