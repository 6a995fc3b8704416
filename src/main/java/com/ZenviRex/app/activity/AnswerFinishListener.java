/*
 * Dialog button handler that ends the answering activity by calling finish directly.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class AnswerFinishListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		activity.finish();
	}

	final AnswerActivity activity;

	AnswerFinishListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
