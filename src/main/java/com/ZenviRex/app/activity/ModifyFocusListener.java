/*
 * Moves focus onto the clicked view on the modify screen and hides the soft keyboard for that
 * view's window.
 */
package com.ZenviRex.app.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ModifyFocusListener implements View.OnClickListener {

	final ModifyActivity owner;

	ModifyFocusListener(ModifyActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		// Making the view focusable first lets the focus requests work on views that start out
		// non-focusable.
		v.setFocusable(true);
		v.requestFocus();
		v.requestFocusFromTouch();
		((InputMethodManager) this.owner.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
