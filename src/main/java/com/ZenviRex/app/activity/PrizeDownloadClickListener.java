/*
 * Download button of the prize list. The Handler passed to the constructor goes on to
 * PrizeDownloadRunnable, which signals it when the sync ends. Each click opens its own
 * indeterminate dialog and starts its own thread.
 */
package com.ZenviRex.app.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.ZenviRex.app.R;

/**
 * Click handler that shows a blocking progress dialog and starts the prize download on a new
 * thread.
 */
final class PrizeDownloadClickListener implements View.OnClickListener
{
    final PrizeActivity activity;
    private final Handler handler;

    PrizeDownloadClickListener(PrizeActivity prizeActivity, Handler handler) { 
    	activity = prizeActivity;
        this.handler = handler; 
    }
    
    public final void onClick(View view)
    {        	
    	// Kept on the activity so PrizeDownloadRunnable can dismiss this dialog when the download
    	// ends.
    	activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.waiting_download), true);
		
    	//启动后台线程
    	new Thread(new PrizeDownloadRunnable(this, this.handler)).start();
    }
}
