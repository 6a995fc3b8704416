/*
 * Dialog button handler that holds the AnswerActivity and starts the wireless settings screen from
 * it. Nothing on the answer screen changes, so the user comes back to the same page.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's network settings from the offline dialog of a web questionnaire.
 */
final class NetworkSettingListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	final AnswerActivity activity;

	NetworkSettingListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
