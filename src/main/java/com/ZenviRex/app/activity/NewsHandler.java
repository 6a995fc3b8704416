/*
 * Receives completion messages from the background news jobs and applies them to NewsActivity's
 * views on the thread that owns the handler. Besides reloading the list, it shows or hides the
 * network hint bar based on the current connectivity.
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

final class NewsHandler extends Handler {
	final NewsActivity activity;

	NewsHandler(NewsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Message 1 arrives after fetchLatestNews returns. It reloads the list from the database and ends
	 * the pull-to-refresh. Other codes are ignored.
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.loadNewsFromDatabase();
			activity.refreshableView.finishRefreshing();

			// Connectivity is read when the message is handled, not when the fetch ran; no active
			// network, or one that reports unavailable, shows the hint bar with the check-network
			// text, otherwise the bar is hidden.
			ConnectivityManager cManager =
				(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cManager.getActiveNetworkInfo();
			if(nInfo == null || !nInfo.isAvailable()){
				((LinearLayout)activity.findViewById(R.id.layout_news_hint)).setVisibility(View.VISIBLE);
				((TextView)activity.findViewById(R.id.textview_news_hint)).setText(
						activity.getResources().getString(R.string.please_check_network));
			}else{
				((LinearLayout)activity.findViewById(R.id.layout_news_hint)).setVisibility(View.GONE);
			}
			break;
		}
	}
}
