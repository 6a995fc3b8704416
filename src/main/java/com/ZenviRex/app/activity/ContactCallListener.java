/*
 * Contact screen click handler that builds a tel: URI from the customer_service_number string
 * resource.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ZenviRex.app.R;

/**
 * Opens the dialer on the customer-service number; the call itself is left to the user.
 */
final class ContactCallListener implements View.OnClickListener
{
	ContactCallListener(ContactActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void onClick(View v)
	{
		// The number lives in resources, so changing it needs no code change.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.customer_service_number)));
		activity.startActivity(intent);
	}
	
	final ContactActivity activity;
}
