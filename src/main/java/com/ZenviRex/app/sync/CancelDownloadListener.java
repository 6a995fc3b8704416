/*
 * Dialog button handler that DownloadManager.showProgress attaches to the cancel button; a click
 * calls the owner's dismissProgress, which closes and forgets the dialog.
 */
package com.ZenviRex.app.sync;

import android.content.DialogInterface;

/**
 * Cancels attachment downloading
 */
final class CancelDownloadListener implements DialogInterface.OnClickListener {
	final DownloadManager owner;

	CancelDownloadListener(DownloadManager owner) {
		this.owner = owner;
	}

	/**
	 * Dismisses download progress dialog
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.dismissProgress();
	}
}
