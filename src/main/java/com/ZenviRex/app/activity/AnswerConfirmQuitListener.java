/*
 * Dialog button handler that confirms leaving and finishes the answering activity, which it
 * reaches through the quit click listener that built the dialog.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class AnswerConfirmQuitListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		answerquitclicklistener.activity.finish();
	}

	final AnswerQuitClickListener answerquitclicklistener;

	AnswerConfirmQuitListener(AnswerQuitClickListener answerquitclicklistener)
	{
		super();
		this.answerquitclicklistener = answerquitclicklistener;
	}
}
