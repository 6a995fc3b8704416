/*
 * Click handler that finishes RegActivity, closing the registration screen.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class RegCancelListener implements View.OnClickListener {
	
	final RegActivity activity;

	RegCancelListener(RegActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}

}
