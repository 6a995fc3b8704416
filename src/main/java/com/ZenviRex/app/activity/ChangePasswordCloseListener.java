/*
 * Click handler that closes the change-password screen by calling finish on the activity passed
 * in.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ChangePasswordCloseListener implements View.OnClickListener
{
	ChangePasswordCloseListener(ChangePasswordActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();	
	}
	
	final ChangePasswordActivity activity;
}
