/*
 * Click handler that opens MainActivity from BonusDetailsActivity through an explicit intent,
 * without calling finish on the details screen.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class GoMainDetailsListener implements View.OnClickListener {

	final BonusDetailsActivity detailsActivity;
	
	GoMainDetailsListener(BonusDetailsActivity detailsActivityValue){
		detailsActivity = detailsActivityValue;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(detailsActivity, MainActivity.class);
		detailsActivity.startActivity(intent);
	}	
}
