/*
 * Sixty-second resend countdown for the modify screen's send-code button, ticking every second.
 * Each tick shows the whole seconds left followed by code_valid_time; for example, 45000 ms shows
 * 45. When it finishes, it restores the send label, enables the button and attaches a
 * ForwardingClickListener built on this timer.
 */
package com.ZenviRex.app.activity;

import android.os.CountDownTimer;
import android.widget.Button;

import com.ZenviRex.app.R;

final class ModifySendCodeTimer extends CountDownTimer {

	final ModifyActivity owner;

	public ModifySendCodeTimer(ModifyActivity activity) {
		super(60000L, 1000L);
		this.owner = activity;
	}

	@Override
	public final void onFinish() {
		Button button = (Button) this.owner.findViewById(R.id.button_modify_send_code);
		button.setText(this.owner.getResources().getString(R.string.send_code));
		button.setEnabled(true);
		button.setOnClickListener(new ForwardingClickListener(this));
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		Button button = (Button) this.owner.findViewById(R.id.button_modify_send_code);
		button.setText(millisUntilFinished / 1000L + this.owner.getResources().getString(R.string.code_valid_time));
	}
}
