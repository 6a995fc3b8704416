/*
 * Opens BonusDetailsActivity for a tapped bonus row, passing the adapter's row id as a decimal
 * string extra named id; the list position is not used.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class OpenBonusDetailsListener implements AdapterView.OnItemClickListener {

	final BonusActivity bonusActivity;
	
	OpenBonusDetailsListener(BonusActivity bonusActivityValue){
		bonusActivity = bonusActivityValue;	
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(bonusActivity, BonusDetailsActivity.class);
		intent.putExtra("id", Long.toString(id));
		bonusActivity.startActivity(intent);
	}
}
