/*
 * Close button on NewsActivity: it calls finish, removing the news screen and returning to the
 * previous one.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class NewsActivityCloseListener implements View.OnClickListener {
	final NewsActivity activity;

	NewsActivityCloseListener(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
