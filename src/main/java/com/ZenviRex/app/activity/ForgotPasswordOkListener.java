/*
 * OK button handler that is installed after the code check passes. It calls changePassword on the
 * activity held by the step listener that created it.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ForgotPasswordOkListener implements View.OnClickListener
{
	ForgotPasswordOkListener(ForgotPasswordNextListener steps)
	{
		step = steps;
	}
	
	@Override
	public void onClick(View v)
	{
		step.activity.changePassword();
	}
	
	final ForgotPasswordNextListener step;
}
