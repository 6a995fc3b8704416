/*
 * Click handler that closes the forgot-password screen by calling finish on the activity passed
 * in.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ForgotPasswordCloseListener implements View.OnClickListener
{
	ForgotPasswordCloseListener(ForgotPasswordActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();	
	}
	
	final ForgotPasswordActivity activity;
}
