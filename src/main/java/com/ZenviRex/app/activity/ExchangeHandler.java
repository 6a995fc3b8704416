/*
 * Receives the message that both exchange sync runnables send with what equal to 1 after
 * syncExchanges returns. It then updates the list screen: it reloads the exchanges, stops the
 * pull-to-refresh animation, and shows or hides the network hint. Other message codes are ignored.
 */
package com.ZenviRex.app.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;

final class ExchangeHandler extends Handler
{
	ExchangeHandler(ExchangeActivity activitys)
	{
		activity = activitys;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
				
		switch(msg.what)
		{
		case 1:
		{
			activity.loadExchanges();
			activity.refreshView.finishRefreshing();
			ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
			// The hint layout is hidden only when an active network exists and reports itself
			// available; otherwise it is shown with the please-check-network text.
			if(nwInfo != null && nwInfo.isAvailable())
				((LinearLayout)activity.findViewById(R.id.layout_exchange_hint)).setVisibility(View.GONE);
			else
			{
				((LinearLayout)activity.findViewById(R.id.layout_exchange_hint)).setVisibility(View.VISIBLE);
				((TextView)activity.findViewById(R.id.textview_exchange_hint)).setText(activity.getResources().getString(R.string.please_check_network));
			}
		}
		}
	}

	final ExchangeActivity activity;
}
