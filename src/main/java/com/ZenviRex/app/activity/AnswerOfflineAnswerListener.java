/*
 * Dialog button handler on the answer screen that carries on without a connection. Each step is
 * handed to AnswerActivity.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * Enables offline mode, saves the answer id and moves to the next page, in that order.
 */
final class AnswerOfflineAnswerListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		// Offline mode is switched on first, so saveAnswerId and goNextPage already run with it in
		// effect.
		AnswerActivity.enableOfflineMode(activity);
		activity.saveAnswerId();
		activity.goNextPage();
		// A reflection failure, such as a dialog class without this field, is swallowed; the page
		// has already moved on by then.
		try
		{
			// Setting mShowing back to true undoes any earlier clearing, so the dialog can close
			// after this click.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		}
		catch (Exception e)
		{
		}
	}

	final AnswerActivity activity;

	AnswerOfflineAnswerListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
