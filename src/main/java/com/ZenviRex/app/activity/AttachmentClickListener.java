/*
 * Dialog button handler that opens AttachmentActivity for the questionnaire shown in
 * AnswerActivity, whichever button index is passed.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

final class AttachmentClickListener implements OnClickListener
{
	final AnswerActivity activity;

	AttachmentClickListener(AnswerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) 
	{
		Intent intent = new Intent();
		intent.setClass(this.activity, AttachmentActivity.class);

		// Both extras are strings, so questionnaireId 12 travels as "12", and the type is the
		// fixed text "0".
		String questionnaireId = Integer.toString(this.activity.questionnaireId);
		intent.putExtra("id", questionnaireId);

		intent.putExtra("type", "0");

		this.activity.startActivity(intent);
	}
}
