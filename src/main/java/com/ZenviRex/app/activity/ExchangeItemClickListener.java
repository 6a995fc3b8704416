/*
 * Item click handler that opens ExchangeDetailsActivity for the tapped row. It passes the
 * adapter's row id as the string extra "id"; for example, id 42 is sent as "42".
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ExchangeItemClickListener implements AdapterView.OnItemClickListener
{
	ExchangeItemClickListener(ExchangeActivity activitys)
	{
		activity = activitys;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{		
		Intent intent = new Intent();													
		intent.setClass(activity, ExchangeDetailsActivity.class);			
		intent.putExtra("id", Long.toString(id));
		activity.startActivity(intent);
	}
	
	final ExchangeActivity activity;
}
