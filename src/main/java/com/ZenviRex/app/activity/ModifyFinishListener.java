/*
 * Click handler that closes the modify screen by finishing its activity, returning to the previous
 * screen.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ModifyFinishListener implements View.OnClickListener {

	final ModifyActivity owner;

	ModifyFinishListener(ModifyActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		this.owner.finish();
	}
}
