/*
 * Retry button of the upload-failure dialog on the answer screen. It uploads again and stores the
 * server's answer id on the activity. Then it either keeps the dialog open for another try or
 * closes it and moves on.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * A zero id from uploadAnswer counts as a failed upload.
 */
final class AnswerRetryUploadListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int id)
	{
		// The id is written even when it is 0, so a failed retry replaces any earlier value.
		activity.serverAnswerId = activity.uploadAnswer();
		if (activity.serverAnswerId == 0)
		{
			// Reflection errors are ignored; the upload result still counts as failed.
			try
			{
				// Clearing the Dialog superclass's private mShowing flag makes the automatic
				// dismiss after this click do nothing, so the dialog stays open for another try.
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, false);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			try
			{
				// Restoring the flag lets the dialog close before the next page loads.
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			}
			catch (Exception e)
			{
			}
			// saveAnswerId runs only on success, after the non-zero id is stored and before
			// goNextPage.
			activity.saveAnswerId();
			activity.goNextPage();
		}
	}

	final AnswerActivity activity;

	AnswerRetryUploadListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
