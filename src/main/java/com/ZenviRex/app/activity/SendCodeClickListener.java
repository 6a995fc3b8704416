/*
 * Click handler that forwards a tap to sendCode on the ForgotPasswordActivity, reached through the
 * countdown timer it was built with.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class SendCodeClickListener implements View.OnClickListener {
	
	final ForgotPasswordSendCodeTimer sendCodeCountDown;
	
	SendCodeClickListener(ForgotPasswordSendCodeTimer sendCodeCountDown){
		this.sendCodeCountDown = sendCodeCountDown;
	}

	public void onClick(View v) {
		this.sendCodeCountDown.activity.sendCode(v);
	}


	
	
}
