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
		// joinOrder 0 goes back to MainActivity. Any other value reopens AnswerActivity with
		// joinOrder as its questionnaire id.
		if (0 == this.activity.joinOrder) // questionnaire list
		{
			intent.setClass(this.activity, MainActivity.class);
		}
		else // joined questionnaire list
		{
			intent.setClass(this.activity, AnswerActivity.class);

			// The extra is a String, e.g. joinOrder 7 becomes "7", so the receiver has to read it
			// as a string.
			String joinOrder = Integer.toString(this.activity.joinOrder);
			intent.putExtra("questionnaireId", joinOrder);
		}

		this.activity.startActivity(intent);	
	}
}
