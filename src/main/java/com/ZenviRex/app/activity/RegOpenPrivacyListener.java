/*
 * Click handler on the registration screen that starts PrivacyActivity with an explicit intent
 * built from RegActivity.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class RegOpenPrivacyListener implements View.OnClickListener {
	
	final RegActivity activity;

	RegOpenPrivacyListener(RegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, PrivacyActivity.class);
		this.activity.startActivity(intent);
	}

}
