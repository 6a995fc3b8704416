/*
 * Dialog button handler whose only action is AnswerActivity.goPreviousPage, the same as the
 * refresh variant.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

/**
 * Goes back to the previous answer page.
 */
final class AnswerDismissResetListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		activity.goPreviousPage();
	}

	final AnswerActivity activity;

	AnswerDismissResetListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
