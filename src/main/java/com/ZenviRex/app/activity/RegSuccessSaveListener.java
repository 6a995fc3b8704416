/*
 * Button handler for the RegisterTask success dialog that writes the new account into the default
 * shared preferences and then starts LaunchActivity. It reads newUserId, password, mobile and
 * deviceId from the task's RegActivity, so RegisterTask must have set newUserId and deviceId
 * first.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ZenviRex.app.sync.AppUtils;

final class RegSuccessSaveListener implements DialogInterface.OnClickListener {
	
	final RegisterTask task;
	
	RegSuccessSaveListener(RegisterTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(task.activity);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("UserId",  Integer.toString(task.activity.newUserId));
		// The stored password is the AppUtils.hashPassword result for the user id and the entered
		// password, not the raw text.
		editor.putString("Password", AppUtils.hashPassword(Integer.toString(task.activity.newUserId), task.activity.password));
		editor.putString("Email", Integer.toString(task.activity.newUserId) + "@users.example");
		editor.putString("UserName", task.activity.mobile);
		editor.putString("Mobile",  task.activity.mobile);
		// Every value, including the counters, is stored as a string, so readers must use
		// getString and parse the numbers.
		editor.putString("Bonus", "0");
		editor.putString("Logins", "1");
		editor.putString("Joins", "0");
		editor.putString("Invites", "0");
		editor.putString("Lives", "0");
		editor.putString("Level", "0");
		editor.putString("DeviceId",  task.activity.deviceId);
		editor.putString("State", "1");
		editor.putString("Recharge1", "0");
		editor.putString("Loged", "1");
		
		// commit writes synchronously, so LaunchActivity, started right after, sees these values.
		editor.commit();
		
		Intent intent = new Intent();
		intent.setClass(task.activity, LaunchActivity.class);
		task.activity.startActivity(intent);
	}

}
