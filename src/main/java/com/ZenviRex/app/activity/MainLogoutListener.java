package com.ZenviRex.app.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.ZenviRex.app.ZenviRexApplication;

final class MainLogoutListener implements DialogInterface.OnClickListener {

	final MainActivity owner;

	MainLogoutListener(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface unused, int paramInt) {
		unused.dismiss();
		((NotificationManager) this.owner.getSystemService("notification")).cancelAll();
		ZenviRexApplication.getInstance().exitApp();
	}
}
