/*
 * Exchange button on PrizeActivity. If loged equals "1" it starts ExchangeActivity; otherwise it
 * shows a localized hint dialog asking for login, with PrizeExchangeLoginListener on the login
 * button and PrizeExchangeLoginCancelListener on cancel.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ZenviRex.app.R;

final class PrizeExchangeListener implements View.OnClickListener {
	final PrizeActivity activity;

	PrizeExchangeListener(PrizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Calling equals on the literal means a null loged value is treated as logged out instead
		// of throwing.
		if ("1".equals(activity.loged)) {
			Intent intent = new Intent();
			intent.setClass(activity, ExchangeActivity.class);
			activity.startActivity(intent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.hint))
					.setMessage(
							activity.getResources().getString(
									R.string.need_login))
					.setPositiveButton(
							activity.getResources().getString(R.string.login),
							new PrizeExchangeLoginListener(this))
					.setNegativeButton(
							activity.getResources().getString(R.string.cancel),
							new PrizeExchangeLoginCancelListener(this))
					.create();
			builder.show();
		}
	}
}
