/*
 * Close button on MyActivity: finishing the activity removes it and shows the screen beneath it on
 * the back stack.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class MyActivityCloseListener implements View.OnClickListener {
	final MyActivity activity;

	MyActivityCloseListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
