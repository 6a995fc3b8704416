/*
 * Validate button handler on the validation panel; it reaches the ModifyActivity through its
 * parent listener and calls onValidateClick.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ModifyValidateSubmitListener implements View.OnClickListener {

	final ModifyValidateListener owner;

	ModifyValidateSubmitListener(ModifyValidateListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(View v) {
		this.owner.owner.onValidateClick(v);
	}
}
