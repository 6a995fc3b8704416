/*
 * On click, writes the network hint and stops if no network is available. Otherwise it shows an
 * indeterminate progress dialog and starts SyncBonusRunnable on a new thread to refresh the bonus
 * data.
 */
package com.ZenviRex.app.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.NetworkUtils;

final class SyncBonusClickListener implements View.OnClickListener {

	final BonusActivity bonusActivity;
	
	SyncBonusClickListener(BonusActivity bonusActivityValue){
		bonusActivity = bonusActivityValue;	
	}
	
	@Override
	public final void onClick(View v) {
		if (!NetworkUtils.isNetworkAvailable(bonusActivity)) {
			((TextView)bonusActivity.findViewById(R.id.textview_bonus_hint)).setText(bonusActivity.getResources().getString(R.string.please_check_network));
			return;
		}
		
    	// Stored on the activity before the thread starts, because the runnable dismisses it when
    	// the refresh ends.
    	bonusActivity.progressDialog = ProgressDialog.show(bonusActivity, "", bonusActivity.getString(R.string.waiting_synchro), true);
    	
		Thread downloadThread = new Thread(new SyncBonusRunnable(this));
		downloadThread.start();
	}

}
