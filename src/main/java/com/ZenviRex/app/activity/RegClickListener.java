/*
 * Click handler that forwards the clicked view to RegActivity.sendCode and does nothing else.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class RegClickListener implements View.OnClickListener {
	
	final RegActivity activity;

	RegClickListener(RegActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.sendCode(v);

	}

}
