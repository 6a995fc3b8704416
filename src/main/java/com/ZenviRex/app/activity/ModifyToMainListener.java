/*
 * Click handler that starts MainActivity from the modify screen with a plain explicit intent; the
 * modify activity is not finished.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class ModifyToMainListener implements View.OnClickListener {

	final ModifyActivity owner;

	ModifyToMainListener(ModifyActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.owner, MainActivity.class);
		this.owner.startActivity(intent);
	}
}
