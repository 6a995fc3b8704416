package com.ZenviRex.app.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.ZenviRex.app.R;

/**
 * Click handler that shows a blocking progress dialog and starts the prize download on a new
 * thread.
 */
final class DownloadClickListener2 implements View.OnClickListener
{
    final PrizeActivity activity;
    private final Handler handler;

    DownloadClickListener2(PrizeActivity paramPrizeActivity2, Handler paramHandler) { 
    	activity = paramPrizeActivity2;
        this.handler = paramHandler; 
    }
    
    public final void onClick(View paramView)
    {        	
    	// Kept on the activity so DownloadRunnable2 can dismiss this dialog when the download
    	// ends.
    	activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.waiting_download), true);
		
    	//启动后台线程
    	new Thread(new DownloadRunnable2(DownloadClickListener2.this, this.handler)).start();
    }
}
