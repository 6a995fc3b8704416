/*
 * Click handler that sends the code again by calling sendCode on the activity held by its timer.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ResendCodeClickListener
	implements android.view.View.OnClickListener
{

	ResendCodeClickListener(RegSendCodeTimer timer)
	{
		this.timer = timer;
	}

	public final void onClick(View view)
	{
		timer.activity.sendCode(view);
	}

	final RegSendCodeTimer timer;
}
