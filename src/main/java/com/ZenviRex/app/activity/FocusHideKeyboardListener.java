/*
 * Click handler on RegActivity that makes the clicked view focusable, gives it focus (also in
 * touch mode), and then asks the input method service to hide the soft keyboard for that view's
 * window.
 */
package com.ZenviRex.app.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FocusHideKeyboardListener implements View.OnClickListener {
	
	final RegActivity activity;

	FocusHideKeyboardListener(RegActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		v.setFocusable(true);
		v.requestFocus();
		v.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

	}

}
