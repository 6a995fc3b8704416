/*
 * Click handler on MyActivity that opens ChangePasswordActivity only when loginState equals "1".
 * Otherwise it shows a hint dialog asking the user to log in, with ChangePasswordNeedLoginListener
 * on the login button and ChangePasswordLoginCancelListener on cancel.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ZenviRex.app.R;

final class MyActivityChangePasswordListener implements View.OnClickListener {
	final MyActivity activity;

	MyActivityChangePasswordListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if ("1".equals(activity.loginState)) {
			Intent intent = new Intent();
			intent.setClass(activity, ChangePasswordActivity.class);
			activity.startActivity(intent);
		} else {
			// All dialog texts come from string resources, so the title, message and button labels
			// follow the device locale.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.hint))
					.setMessage(
							activity.getResources().getString(
									R.string.need_login))
					.setPositiveButton(
							activity.getResources().getString(R.string.login),
							new ChangePasswordNeedLoginListener(this))
					.setNegativeButton(
							activity.getResources()
									.getString(R.string.cancel),
							new ChangePasswordLoginCancelListener(this))
					.create();
			builder.show();
		}
	}
}
