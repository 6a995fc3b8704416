/*
 * Home button on PrivacyActivity: starts MainActivity via an explicit intent; PrivacyActivity
 * itself is not finished here.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class PrivacyHomeListener implements View.OnClickListener {
	final PrivacyActivity activity;

	PrivacyHomeListener(PrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
	}
}
