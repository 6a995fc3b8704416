/*
 * View click handler that asks before leaving the answering screen. The dialog's positive button
 * keeps the user answering by dismissing it, and its negative button finishes the activity. Both
 * button listeners get this object so they can reach the activity.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.view.View;

import com.ZenviRex.app.R;

final class AnswerQuitClickListener implements android.view.View.OnClickListener
{

	public void onClick(View view)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(activity.getResources().getString(R.string.hint))
				.setMessage(activity.getResources().getString(R.string.do_you_quit_answer))
				.setPositiveButton(activity.getResources().getString(R.string.continue_answer),
						new AnswerContinueListener(this))
				.setNegativeButton(activity.getResources().getString(R.string.confirm_quit),
						new AnswerConfirmQuitListener(this)).create();
		alert.show();
	}

	final AnswerActivity activity;

	AnswerQuitClickListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
