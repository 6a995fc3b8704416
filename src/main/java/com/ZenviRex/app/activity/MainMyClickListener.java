/*
 * Click handler on the main screen that starts MyActivity with no extras, leaving the main
 * activity open beneath it.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class MainMyClickListener implements View.OnClickListener {

	final MainActivity owner;

	MainMyClickListener(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.owner, MyActivity.class);
		this.owner.startActivity(intent);
	}
}
