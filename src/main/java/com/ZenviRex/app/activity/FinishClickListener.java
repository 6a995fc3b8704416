/*
 * Click handler that closes the AboutActivity it was built with by calling finish on it.
 */
package com.ZenviRex.app.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class FinishClickListener implements OnClickListener
{
	final AboutActivity activity;

    FinishClickListener(AboutActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public final void onClick(View v) 
	{
		this.activity.finish();
	}
}
