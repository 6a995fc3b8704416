/*
 * Holds the LoginActivity only to start the wireless settings screen from it. The login screen
 * stays underneath, and the alert closes after the click.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's network settings from the offline dialog of the login screen.
 */
final class LoginSettingListener implements DialogInterface.OnClickListener {

	final LoginActivity activity;
	
	LoginSettingListener(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

}
