/*
 * Click handler on the registration screen that starts LoginActivity with an explicit intent built
 * from RegActivity.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class RegOpenLoginListener implements View.OnClickListener {
	
	final RegActivity activity;

	RegOpenLoginListener(RegActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, LoginActivity.class);
		this.activity.startActivity(intent);
	}

}
