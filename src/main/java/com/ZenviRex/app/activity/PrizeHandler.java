/*
 * Main-thread handler for PrizeActivity. Message 1 reloads the prize list through loadPrizes, ends
 * the pull-to-refresh animation and then updates the prize hint bar from current connectivity;
 * other message codes do nothing.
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

final class PrizeHandler extends Handler {
	final PrizeActivity activity;

	PrizeHandler(PrizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.loadPrizes();
			activity.refreshableView.finishRefreshing();

			// No active network, or one reporting unavailable, makes the hint bar visible with the
			// check-network text; otherwise the bar is hidden.
			ConnectivityManager cManager =
				(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cManager.getActiveNetworkInfo();
			if(nInfo == null || !nInfo.isAvailable()){
				((LinearLayout)activity.findViewById(R.id.layout_prize_hint)).setVisibility(View.VISIBLE);
				((TextView)activity.findViewById(R.id.textview_prize_hint)).setText(
						activity.getResources().getString(R.string.please_check_network));
			}else{
				((LinearLayout)activity.findViewById(R.id.layout_prize_hint)).setVisibility(View.GONE);
			}
			break;
		}
	}
}
