/*
 * Submit button handler on the change-mobile panel; it reaches the ModifyActivity through its
 * parent listener and calls onChangeMobileClick with the clicked view.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ModifyChangeMobileSubmitListener implements View.OnClickListener {

	final ModifyChangeMobileListener owner;

	ModifyChangeMobileSubmitListener(ModifyChangeMobileListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(View v) {
		this.owner.owner.onChangeMobileClick(v);
	}
}
