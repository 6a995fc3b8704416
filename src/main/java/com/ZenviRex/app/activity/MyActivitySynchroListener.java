/*
 * Opens SynchroActivity from MyActivity on every click, with no login check and without finishing
 * MyActivity.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class MyActivitySynchroListener implements View.OnClickListener {
	final MyActivity activity;

	MyActivitySynchroListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent();
		intent.setClass(activity, SynchroActivity.class);
		activity.startActivity(intent);
	}
}
