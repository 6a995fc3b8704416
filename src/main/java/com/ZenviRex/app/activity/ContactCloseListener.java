/*
 * Click handler that closes the contact screen by calling finish on its activity.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ContactCloseListener implements View.OnClickListener
{
	ContactCloseListener(ContactActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();	
	}
	
	final ContactActivity activity;
}
