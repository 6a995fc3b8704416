/*
 * Click handler on MyActivity that lets only logged-in users reach BonusActivity. A loginState of
 * exactly "1" opens BonusActivity directly; any other value, including null, shows a need-login
 * alert whose buttons are BonusLoginListener (open LoginActivity) and BonusLoginCancelListener
 * (dismiss).
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ZenviRex.app.R;

final class MyActivityBonusListener implements View.OnClickListener {
	final MyActivity activity;

	MyActivityBonusListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Calling equals on the constant keeps a null loginState from throwing, and null counts as
		// logged out.
		if ("1".equals(activity.loginState)) {
			Intent intent = new Intent();
			intent.setClass(activity, BonusActivity.class);
			activity.startActivity(intent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.hint))
					.setMessage(
							activity.getResources().getString(
									R.string.need_login))
					.setPositiveButton(
							activity.getResources().getString(R.string.login),
							new BonusLoginListener(this))
					.setNegativeButton(
							activity.getResources()
									.getString(R.string.cancel),
							new BonusLoginCancelListener(this)).create();
			builder.show();
		}
	}
}
