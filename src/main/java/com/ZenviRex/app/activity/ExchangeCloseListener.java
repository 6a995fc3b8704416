/*
 * Click handler that closes the exchange list screen by calling finish on its activity.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ExchangeCloseListener implements View.OnClickListener
{
	ExchangeCloseListener(ExchangeActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();	
	}
	
	final ExchangeActivity activity;
}
