/*
 * Runs the registration screen's send-code button through a countdown: each tick rewrites its
 * label from the time left, and at the end the label is restored, the button enabled and a new
 * click listener attached.
 */
package com.ZenviRex.app.activity;

import android.os.CountDownTimer;
import android.widget.Button;

import com.ZenviRex.app.R;

/**
 * Counts down 60 seconds in 1-second ticks and shows the seconds left on the send button.
 */
final class RegSendCodeTimer extends CountDownTimer
{

	public RegSendCodeTimer(RegActivity activity)
	{
		// 60000 ms in steps of 1000 ms gives roughly sixty label updates; nothing runs until
		// start() is called.
		super(60000L, 1000L);
		this.activity = activity;
	}

	@Override
	public final void onFinish()
	{
		// The button is looked up on each call rather than kept in a field.
		Button button = (Button)activity.findViewById(R.id.button_reg_send_code);
		button.setText(activity.getResources().getString(R.string.send_code));
		button.setEnabled(true);
		// After expiry the button asks the activity for a new code.
		button.setOnClickListener(new ResendCodeClickListener(this));
	}

	@Override
	public final void onTick(long millisUntilFinished)
	{
		Button button = (Button)activity.findViewById(R.id.button_reg_send_code);
		// millisUntilFinished is milliseconds left, so 59500 is shown as "59" followed by the suffix.
		button.setText(millisUntilFinished / 1000L + activity.getResources().getString(R.string.code_valid_time));
	}

	final RegActivity activity;
}
