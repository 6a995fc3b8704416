/*
 * Negative button of the no-network warning raised by AnswerNetworkCheckListener. It only closes
 * that warning, so no upload starts.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class AnswerNetworkCancelListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		dialog.dismiss();
	}

	final AnswerNetworkCheckListener checkListener;

	AnswerNetworkCancelListener(AnswerNetworkCheckListener answernetworkchecklistener)
	{
		super();
		checkListener = answernetworkchecklistener;
	}
}
