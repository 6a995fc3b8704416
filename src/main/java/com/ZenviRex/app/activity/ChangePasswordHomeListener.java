/*
 * Click handler that starts MainActivity with an explicit intent. It does not call finish, so the
 * change-password screen stays on the back stack.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class ChangePasswordHomeListener implements View.OnClickListener
{
	ChangePasswordHomeListener(ChangePasswordActivity activitys)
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
	
	final ChangePasswordActivity activity;
}
