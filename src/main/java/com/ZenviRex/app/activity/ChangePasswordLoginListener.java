/*
 * Positive button handler for the success alert in ChangePasswordTask. It starts LoginActivity
 * with the extra "from" set to "ChangePassword", using the task's activity as the context.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ChangePasswordLoginListener implements DialogInterface.OnClickListener
{
	ChangePasswordLoginListener(ChangePasswordTask tasks)
	{
		task = tasks;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent();										
		intent.setClass(task.activity, LoginActivity.class);
		intent.putExtra("from", "ChangePassword");
		task.activity.startActivity(intent);
	}
	
	final ChangePasswordTask task;
}
