package com.ZenviRex.app.activity;

import android.content.DialogInterface;

/**
 * Reloads the current answer page.
 */
final class AnswerDismissRefreshListener implements
		DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		activity.reloadPage();
	}

	final AnswerActivity activity;

	AnswerDismissRefreshListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
