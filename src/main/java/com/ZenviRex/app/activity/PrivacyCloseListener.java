/*
 * Close button on PrivacyActivity: finishing it drops the privacy screen and returns to the
 * previous activity.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class PrivacyCloseListener implements View.OnClickListener {
	final PrivacyActivity activity;

	PrivacyCloseListener(PrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
