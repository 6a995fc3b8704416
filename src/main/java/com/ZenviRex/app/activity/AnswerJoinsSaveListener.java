/*
 * Dialog button handler that records one more join and then leaves the answering screen. It writes
 * activity.joins + 1 as a string under "Joins" in the default shared preferences. It then commits
 * and starts the next screen chosen by joinQuestionnaireId.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class AnswerJoinsSaveListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor settingsEditor = settings.edit();
		// With joins at 3 the stored value becomes "4". The field itself is not raised here, so a
		// second click writes "4" again.
		settingsEditor.putString("Joins", Integer.toString(activity.joins + 1));
		settingsEditor.commit();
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

	AnswerJoinsSaveListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
