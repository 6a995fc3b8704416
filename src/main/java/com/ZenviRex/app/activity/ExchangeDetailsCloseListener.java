/*
 * Click handler that closes the exchange details screen by calling finish on the activity passed
 * in.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ExchangeDetailsCloseListener implements View.OnClickListener
{
	ExchangeDetailsCloseListener(ExchangeDetailsActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();	
	}
	
	final ExchangeDetailsActivity activity;
}
