package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Installed when the countdown ends; a click asks the activity for another code.
 */
final class ResendCodeClickListener
	implements android.view.View.OnClickListener
{

	ResendCodeClickListener(SendCodeCountDownTimer sendcodecountdowntimer)
	{
		timer = sendcodecountdowntimer;
	}

	public final void onClick(View view)
	{
		timer.activity.sendCode(view);
	}

	final SendCodeCountDownTimer timer;
}
