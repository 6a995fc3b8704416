/*
 * Click handler that opens MainActivity from the agreement screen. The AgreementActivity given at
 * construction serves as both the Intent context and the activity that starts it.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

/**
 * 切换到主界面
 *
 */
final class AgreementGoToMainListener implements View.OnClickListener {

	final AgreementActivity agreementActivity;
	
	AgreementGoToMainListener(AgreementActivity agreementActivity){
		this.agreementActivity = agreementActivity;
	}

	@Override
	public  void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.agreementActivity, MainActivity.class);
		this.agreementActivity.startActivity(intent);
	}
}
