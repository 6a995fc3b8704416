/*
 * Manual news download button: shows an indeterminate progress dialog on NewsActivity, then runs
 * NewsDownloadTask on a new thread, which later dismisses that dialog.
 */
package com.ZenviRex.app.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.ZenviRex.app.R;

final class NewsDownloadClickListener implements View.OnClickListener {
	final NewsActivity activity;

	NewsDownloadClickListener(final NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.progressDialog = ProgressDialog.show(activity, "", activity
				.getString(R.string.waiting_download), true);
		new Thread(new NewsDownloadTask(this)).start();
	}
}
