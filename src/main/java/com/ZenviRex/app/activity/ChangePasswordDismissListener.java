/*
 * Button handler for the failure alert in ChangePasswordTask. Clicking the button only dismisses
 * that alert, and the screen stays open.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class ChangePasswordDismissListener implements DialogInterface.OnClickListener
{
	ChangePasswordDismissListener(ChangePasswordTask tasks)
	{
		task = tasks;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
	
	final ChangePasswordTask task;
}
