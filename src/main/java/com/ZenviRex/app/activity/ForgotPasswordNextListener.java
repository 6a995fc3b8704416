/*
 * Handles the "next" step of password recovery. It checks the entered mobile number and the
 * verification code, then switches the screen from the request-code layout to the change-password
 * layout. Each failed check shows a hint, makes the field focusable and returns early, so later
 * checks never run.
 */
package com.ZenviRex.app.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.AppUtils;

final class ForgotPasswordNextListener implements View.OnClickListener
{
	ForgotPasswordNextListener(ForgotPasswordActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		Context context = v.getContext();		
		EditText mobileEdit = (EditText) activity.findViewById(R.id.edittext_forgot_password_mobile);		
		String strMobile = mobileEdit.getText().toString();
		// An empty mobile field and a malformed number get different hint texts. The format rule
		// is the one in AppUtils.isValidMobile.
		if("".equals(strMobile))
		{
			activity.showHint(context.getResources().getString(R.string.require_input_mobile));
			mobileEdit.setFocusable(true);
			return;
		}
		if(!AppUtils.isValidMobile(strMobile))
		{
			activity.showHint(context.getResources().getString(R.string.invalid_mobile));
			mobileEdit.setFocusable(true);
			return;
		}
		
		// The mobile is stored on the activity as soon as it passes validation, even if the code
		// check below fails.
		activity.mobile = strMobile;
		
		EditText codeEdit = (EditText) activity.findViewById(R.id.edittext_forgot_password_code);
		String strCode = codeEdit.getText().toString();
		Log.v("Trace", "SPT ForgotPassword verifying code");
		if("".equals(strCode))
		{
			activity.showHint(context.getResources().getString(R.string.require_input_code));
			codeEdit.setFocusable(true);
			return;
		}
		// The typed code must equal the activity's validationCode exactly, with case and
		// whitespace counting.
		if(!activity.validationCode.equals(strCode))
		{
			activity.showHint(context.getResources().getString(R.string.invalid_code));
			codeEdit.setFocusable(true);
			return;
		}
		
		((LinearLayout) activity.findViewById(R.id.layout_forgot_password_request_code)).setVisibility(View.GONE); 
		// Clears any earlier error hint before the change-password layout is shown.
		activity.showHint("");
		((LinearLayout) activity.findViewById(R.id.layout_forgot_password_change_password)).setVisibility(View.VISIBLE);
		((Button) activity.findViewById(R.id.button_forgot_password_ok)).setOnClickListener(new ForgotPasswordOkListener(this));
	}
	
	final ForgotPasswordActivity activity;
}
