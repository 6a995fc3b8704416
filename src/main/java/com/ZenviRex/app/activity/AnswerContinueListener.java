/*
 * Dialog button handler for continuing to answer that only closes the quit confirmation, so the
 * answering activity stays open.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class AnswerContinueListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		dialog.dismiss();
	}

	final AnswerQuitClickListener answerquitclicklistener;

	AnswerContinueListener(AnswerQuitClickListener answerquitclicklistener)
	{
		super();
		this.answerquitclicklistener = answerquitclicklistener;
	}
}
