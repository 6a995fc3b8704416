/*
 * Dialog button handler that closes its dialog and leaves the answering activity and its page as
 * they are.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class AnswerDismissListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		dialog.dismiss();
	}

	final AnswerActivity activity;

	AnswerDismissListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
