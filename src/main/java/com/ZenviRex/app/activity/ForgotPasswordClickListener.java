/*
 * Click handler that forwards the clicked view to the activity's sendCode method.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener
{
	ForgotPasswordClickListener(ForgotPasswordActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.sendCode(v);
	}
	
	final ForgotPasswordActivity activity;
}
