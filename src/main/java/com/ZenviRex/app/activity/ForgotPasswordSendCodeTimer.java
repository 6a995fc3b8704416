/*
 * Resend lockout for the forgot-password send-code button. Each one-second tick rewrites the
 * button label with the seconds left. When the countdown ends, the label, the enabled state and
 * the click listener are restored.
 */
package com.ZenviRex.app.activity;

import android.os.CountDownTimer;
import android.widget.Button;

import com.ZenviRex.app.R;

/**
 * 请求发送验证码定时器
 * 计时周期为60秒，并不断回调显示当前时钟值
 *
 */
final class ForgotPasswordSendCodeTimer extends CountDownTimer {

	final ForgotPasswordActivity activity;
	
	/**
	 * 构造方法，初始化父类
	 */
	public ForgotPasswordSendCodeTimer(ForgotPasswordActivity activity) {
		//请求发送验证码目定为60秒后才能再发送
		super(60000, 1000);
		
		this.activity = activity;
	}

	public void onFinish() {
		//可以再次发送验证码//
		Button sendCodeButton = (Button)this.activity.findViewById(R.id.button_forgot_password_send_code);
		sendCodeButton.setText(this.activity.getResources().getString(R.string.send_code));
		//使发送验证码按钮可用//
		sendCodeButton.setEnabled(true);
		// A fresh SendCodeClickListener built on this timer is attached each time the countdown
		// ends.
		sendCodeButton.setOnClickListener(new SendCodeClickListener(this));

	}

	public void onTick(long millisUntilFinished) {
		//显示60秒后到重发验证码的时钟值//
		Button sendCodeButton = (Button)this.activity.findViewById(R.id.button_forgot_password_send_code);
		// Integer division drops the fraction, so 59999 ms left shows 59 followed by
		// code_valid_time.
		sendCodeButton.setText(Long.toString(millisUntilFinished / 1000) +
							       this.activity.getResources().getString(R.string.code_valid_time));
	}
	
}
