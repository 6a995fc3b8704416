package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Dialog button handler that calls AnswerActivity.backToPreviousPage. The button index is ignored.
 */
final class AnswerConfirmListener implements OnClickListener
{
	final AnswerActivity activity;

	AnswerConfirmListener(AnswerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) 
	{
		AnswerActivity.backToPreviousPage(this.activity);
	}
}
