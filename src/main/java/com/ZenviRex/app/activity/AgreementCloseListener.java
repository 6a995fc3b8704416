/*
 * Click handler that closes the agreement screen by calling finish on the activity given to its
 * constructor.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class AgreementCloseListener implements View.OnClickListener
{
	AgreementCloseListener(AgreementActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();	
	}
	
	final AgreementActivity activity;
}
