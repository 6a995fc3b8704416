/*
 * Dialog button handler on the answer screen's network check. It reaches the activity through the
 * AnswerNetworkCheckListener that built it and opens the system wireless settings.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's network settings instead of uploading; no upload starts.
 */
final class AnswerNetworkSettingListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		checkListener.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * Only this listener's activity field is read, to start the settings screen.
	 */
	final AnswerNetworkCheckListener checkListener;

	AnswerNetworkSettingListener(AnswerNetworkCheckListener answernetworkchecklistener)
	{
		super();
		checkListener = answernetworkchecklistener;
	}
}
