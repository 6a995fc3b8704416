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
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(this.owner.owner).edit();
		localEditor.putString("Mobile", this.owner.owner.mobile);
		localEditor.putString("UserName", this.owner.owner.mobile);
		localEditor.putString("State", "0");
		localEditor.putString("Loged", "0");
		localEditor.commit();
		Intent localIntent = new Intent();
		localIntent.setClass(this.owner.owner, LoginActivity.class);
		this.owner.owner.startActivity(localIntent);
	}
}
