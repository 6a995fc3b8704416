/*
 * Click handler that pulls focus onto the tapped view and then hides the soft keyboard.
 */
package com.ZenviRex.app.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	HideKeyboardClickListener(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Making the tapped view focusable and giving it focus moves focus off any text field.
		// Then the keyboard is hidden using that view's window token.
		v.setFocusable(true);
        v.requestFocus();
        v.requestFocusFromTouch();
        InputMethodManager imm=(InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
