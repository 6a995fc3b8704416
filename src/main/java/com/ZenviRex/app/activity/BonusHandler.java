/*
 * Runs on the thread whose looper it was created with and turns worker-thread messages into
 * BonusActivity screen updates. A message with what 1 reloads the bonus list, ends the
 * pull-to-refresh and hides the hint panel. A message with what -1 ends the refresh and shows the
 * hint panel with the network message. Other codes are ignored.
 */
package com.ZenviRex.app.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;

final class BonusHandler extends Handler {
	
	final BonusActivity bonusActivity;
	
	BonusHandler(BonusActivity bonusActivityValue){
		bonusActivity = bonusActivityValue;	
	}
	
	// 1: list synchronized, -1: network failure
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
			case 1:
				bonusActivity.loadBonusList();
				// Both handled cases end the refresh, so the pull-down indicator stops after
				// either message.
				bonusActivity.refreshableView.finishRefreshing();
				((LinearLayout)bonusActivity.findViewById(R.id.layout_bonus_hint)).setVisibility(LinearLayout.GONE);
				Log.v("Trace", "BonusActivity listViewBonus.getCount:"+ bonusActivity.listView.getCount());
				break;
			case -1:
				bonusActivity.refreshableView.finishRefreshing();
				((LinearLayout)bonusActivity.findViewById(R.id.layout_bonus_hint)).setVisibility(LinearLayout.VISIBLE);
				((TextView)bonusActivity.findViewById(R.id.textview_bonus_hint)).setText(bonusActivity.getResources().getString(R.string.please_check_network));
				break;
		}
	}
}
