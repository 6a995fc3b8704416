/*
 * Dialog button handler that makes the answer upload depend on connectivity. With no network it
 * shows a warning whose buttons open settings or cancel. With a network it runs AnswerUploadTask
 * with 300 as its only argument.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.NetworkUtils;

final class AnswerNetworkCheckListener implements DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int id)
	{
		if (!NetworkUtils.isNetworkAvailable(activity))
		{
			new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.hint))
					.setMessage(activity.getResources().getString(R.string.please_check_network))
					.setPositiveButton(activity.getResources().getString(R.string.setting),
							new AnswerNetworkSettingListener(this))
					.setNegativeButton(activity.getResources().getString(R.string.cancel),
							new AnswerNetworkCancelListener(this)).show();
		}
		else
		{
			// A new task is built for each click, because an AsyncTask instance can be executed
			// only once.
			new AnswerUploadTask(activity).execute(new Integer[] { Integer.valueOf(300)});
		}
	}
	
	final AnswerActivity activity;

	AnswerNetworkCheckListener(AnswerActivity activity)
	{
		this.activity = activity;
	}
}
