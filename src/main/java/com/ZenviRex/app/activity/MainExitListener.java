/*
 * Confirm handler of the main screen's exit dialog. It dismisses the dialog, cancels every
 * notification this app posted, and then asks the application singleton to exit.
 */
package com.ZenviRex.app.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.ZenviRex.app.ZenviRexApplication;

final class MainExitListener implements DialogInterface.OnClickListener {

	final MainActivity owner;

	MainExitListener(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		((NotificationManager) this.owner.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		ZenviRexApplication.getInstance().exitApp();
	}
}
