/*
 * Handles the OK button of the change-mobile success dialog by saving the new number in default
 * shared preferences and then opening the login screen.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class ChangeMobileSuccessListener implements DialogInterface.OnClickListener {
	final ChangeMobileTask owner;

	ChangeMobileSuccessListener(ChangeMobileTask task) {
		this.owner = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// owner.owner is the ModifyActivity, whose mobile field was filled from the input box by
		// ChangeMobileTask.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.owner.owner).edit();
		editor.putString("Mobile", this.owner.owner.mobile);
		// The new number also becomes the stored user name, and both status flags are reset to
		// "0"; commit writes synchronously, so the values are stored before the login screen
		// starts.
		editor.putString("UserName", this.owner.owner.mobile);
		editor.putString("State", "0");
		editor.putString("Loged", "0");
		editor.commit();
		Intent intent = new Intent();
		intent.setClass(this.owner.owner, LoginActivity.class);
		this.owner.owner.startActivity(intent);
	}
}
