/*
 * Click handler that moves focus onto the clicked view, even in touch mode. It then hides the soft
 * keyboard for that view's window through the activity's input method service.
 */
package com.ZenviRex.app.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ChangePasswordFocusListener implements View.OnClickListener
{
	ChangePasswordFocusListener(ChangePasswordActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		v.setFocusable(true);
		v.requestFocus();
		v.requestFocusFromTouch();				
		InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// The flag 0 hides the keyboard however it was opened.
		m.hideSoftInputFromWindow(v.getWindowToken(), 0); 
	}
	
	final ChangePasswordActivity activity;
}
