/*
 * Dialog button handler that starts LoginActivity from AnswerActivity, whichever button index is
 * passed; nothing here finishes AnswerActivity.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

final class LoginClickListener implements OnClickListener
{
	final AnswerActivity activity;

	LoginClickListener(AnswerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) 
	{
		Intent intent = new Intent();
		intent.setClass(this.activity, LoginActivity.class);
		this.activity.startActivity(intent);	
	}
}
