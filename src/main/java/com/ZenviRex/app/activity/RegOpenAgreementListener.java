/*
 * Click handler on the registration screen that starts AgreementActivity with an explicit intent
 * built from RegActivity.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class RegOpenAgreementListener implements View.OnClickListener {
	
	final RegActivity activity;

	RegOpenAgreementListener(RegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, AgreementActivity.class);
		this.activity.startActivity(intent);
	}

}
