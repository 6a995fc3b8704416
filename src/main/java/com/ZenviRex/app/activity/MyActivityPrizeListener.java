/*
 * Opens PrizeActivity from MyActivity on click; unlike the bonus and modify buttons it needs no
 * login check.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class MyActivityPrizeListener implements View.OnClickListener {
	final MyActivity activity;

	MyActivityPrizeListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent();
		intent.setClass(activity, PrizeActivity.class);
		activity.startActivity(intent);
	}
}
