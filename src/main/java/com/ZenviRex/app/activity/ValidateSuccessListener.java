/*
 * OK button of the validation-success dialog from ValidateCodeTask: stores State "1" in default
 * shared preferences with a synchronous commit, then starts MyActivity from the ModifyActivity the
 * task holds.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// 验证成功，跳转到我的主界面
final class ValidateSuccessListener implements DialogInterface.OnClickListener {
	final ValidateCodeTask task;

	ValidateSuccessListener(ValidateCodeTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(task.activity);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("State", "1");
		edit.commit();

		Intent intent = new Intent();
		intent.setClass(task.activity, MyActivity.class);
		task.activity.startActivity(intent);
	}
}
