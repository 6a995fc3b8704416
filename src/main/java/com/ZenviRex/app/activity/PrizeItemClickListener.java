/*
 * Opens PrizeDetailsActivity for the tapped prize row, sending the adapter row id as a string
 * extra "id"; for example id 7 is sent as "7".
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class PrizeItemClickListener implements AdapterView.OnItemClickListener {
	final PrizeActivity activity;

	PrizeItemClickListener(PrizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(activity, PrizeDetailsActivity.class);
		intent.putExtra("id", Long.toString(id));
		activity.startActivity(intent);
	}
}
