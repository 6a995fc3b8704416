/*
 * Handler tied to PrizeActivity that turns message 1 into a call to loadPrizes.
 */
package com.ZenviRex.app.activity;

import android.os.Handler;
import android.os.Message;

final class PrizeThumbnailHandler extends Handler
{
    final PrizeActivity activity;
	
	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, so this must be
	 * built on a thread that has one.
	 */
	public PrizeThumbnailHandler(PrizeActivity prizeActivity){
    	this.activity = prizeActivity;
    }
	
	@Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // Only message 1, sent after a download, reloads prizes. Any other code is ignored.
        switch (msg.what)
        {
            default:
                break;
            case 1:    //重新加载奖品
            	this.activity.loadPrizes();
            	break;
        }        
    }
}
