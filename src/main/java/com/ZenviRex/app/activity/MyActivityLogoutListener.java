/*
 * Logout button on MyActivity. When loginState is "1" it overwrites the stored account fields in
 * default shared preferences with logged-out values and cancels every notification the app posted;
 * in every case it then opens LoginActivity.
 */
package com.ZenviRex.app.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class MyActivityLogoutListener implements View.OnClickListener {
	final MyActivity activity;

	MyActivityLogoutListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// When not logged in, the preferences are left alone and only the login screen opens.
		if("1".equals(activity.loginState)){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(v.getContext());
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("UserId", "0");
			edit.putString("UserName", "");
			edit.putString("Mobile", "");
			edit.putString("Role", "");
			edit.putString("Bonus", "0");
			edit.putString("NonArrivalBonus", "0");
			edit.putString("State", "0");
			edit.putString("Loged", "0");
			// commit writes synchronously, so the cleared values are stored before LoginActivity
			// is started.
			edit.commit();
			
			// 隐藏通知栏
			((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
}
