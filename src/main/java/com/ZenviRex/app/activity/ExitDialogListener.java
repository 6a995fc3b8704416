package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

final class ExitDialogListener implements OnClickListener
{
	final AnswerActivity activity;

	ExitDialogListener(AnswerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) 
	{
		Intent intent = new Intent();
		// joinQuestionnaireId 0 goes back to MainActivity. Any other value reopens AnswerActivity with
		// joinQuestionnaireId as its questionnaire id.
		if (0 == this.activity.joinQuestionnaireId) // questionnaire list
		{
			intent.setClass(this.activity, MainActivity.class);
		}
		else // joined questionnaire list
		{
			intent.setClass(this.activity, AnswerActivity.class);

			// The extra is a String, e.g. joinQuestionnaireId 7 becomes "7", so the receiver has to read it
			// as a string.
			String questionnaireId = Integer.toString(this.activity.joinQuestionnaireId);
			intent.putExtra("questionnaireId", questionnaireId);
		}

		this.activity.startActivity(intent);	
	}
}
