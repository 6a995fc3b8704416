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
	public void onClick(View arg0) {
		arg0.setFocusable(true);
        arg0.requestFocus();
        arg0.requestFocusFromTouch();
        InputMethodManager imm=(InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
	}

}
