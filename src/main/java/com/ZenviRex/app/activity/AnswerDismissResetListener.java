package com.ZenviRex.app.activity;

import android.content.DialogInterface;

/**
 * Reloads the current answer page.
 */
final class AnswerDismissResetListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		activity.reloadPage();
	}

	final AnswerActivity activity;

	AnswerDismissResetListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
