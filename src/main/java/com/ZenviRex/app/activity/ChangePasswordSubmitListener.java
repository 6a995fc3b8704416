/*
 * Click handler that forwards the clicked view to the activity's submitPassword, where the submit
 * logic lives.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ChangePasswordSubmitListener implements View.OnClickListener
{
	ChangePasswordSubmitListener(ChangePasswordActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.submitPassword(v);
	}
	
	final ChangePasswordActivity activity;
}
