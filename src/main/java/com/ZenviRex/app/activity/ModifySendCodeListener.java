/*
 * Send-code button handler on the validation panel; it reaches the ModifyActivity through its
 * parent listener and calls onSendCodeClick.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ModifySendCodeListener implements View.OnClickListener {

	final ModifyValidateListener owner;

	ModifySendCodeListener(ModifyValidateListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(View v) {
		this.owner.owner.onSendCodeClick(v);
	}
}
