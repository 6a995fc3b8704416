/*
 * Click handler that passes the tapped view on to onSendCodeClick of the object held in the
 * timer's owner field.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ForwardingClickListener implements View.OnClickListener {
	final ModifySendCodeTimer owner;

	ForwardingClickListener(ModifySendCodeTimer owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		owner.owner.onSendCodeClick(view);
	}
}
