package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Does the same as AnswerConfirmListener: it calls backToPreviousPage whichever button index is passed.
 */
final class ResumeDialogListener implements OnClickListener
{
	final AnswerActivity activity;

	ResumeDialogListener(AnswerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) 
	{
		AnswerActivity.backToPreviousPage(this.activity);
	}
}
