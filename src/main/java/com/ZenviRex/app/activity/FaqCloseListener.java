/*
 * Click handler that closes the FAQ screen by calling finish on its activity.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class FaqCloseListener implements View.OnClickListener
{
	FaqCloseListener(FaqActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();	
	}
	
	final FaqActivity activity;
}
