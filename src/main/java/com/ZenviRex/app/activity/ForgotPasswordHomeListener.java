/*
 * Click handler that starts MainActivity with an explicit intent. It leaves the forgot-password
 * screen on the back stack.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class ForgotPasswordHomeListener implements View.OnClickListener
{
	ForgotPasswordHomeListener(ForgotPasswordActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();										
		intent.setClass(activity, MainActivity.class);			
		activity.startActivity(intent);
	}
	
	final ForgotPasswordActivity activity;
}
