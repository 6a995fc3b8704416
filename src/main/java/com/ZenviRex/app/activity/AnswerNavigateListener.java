/*
 * Dialog button handler that moves on from the answering screen without touching the saved join
 * count. The destination comes from activity.joinQuestionnaireId. The current activity is not
 * finished here, so it stays on the back stack under the new screen.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class AnswerNavigateListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		Intent intent = new Intent();
		// joinQuestionnaireId 0 returns to MainActivity; any other value opens that questionnaire id.
		if (activity.joinQuestionnaireId == 0)
		{
			intent.setClass(activity, MainActivity.class);
		}
		else
		{
			intent.setClass(activity, AnswerActivity.class);
			intent.putExtra("questionnaireId",
					Integer.toString(activity.joinQuestionnaireId));
		}
		activity.startActivity(intent);
	}

	final AnswerActivity activity;

	AnswerNavigateListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
