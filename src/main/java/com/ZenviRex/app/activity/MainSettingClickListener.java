/*
 * Click handler on the main screen that opens SettingActivity with an explicit intent carrying no
 * extras, keeping the main activity on the back stack.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class MainSettingClickListener implements View.OnClickListener {

	final MainActivity owner;

	MainSettingClickListener(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.owner, SettingActivity.class);
		this.owner.startActivity(intent);
	}
}
