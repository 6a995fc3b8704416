/*
 * Dialog button handler that hands a click back to its DataSynchro owner, so the owner closes its
 * synchro progress dialog.
 */
package com.ZenviRex.app.sync;

import android.content.DialogInterface;

/**
 * Cancels DataSynchro
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final DataSynchro owner;

	CancelClickListener(DataSynchro owner) {
		this.owner = owner;
	}

	/**
	 * Dismisses data synchro progress dialog
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.dismissProgress();
	}
}
