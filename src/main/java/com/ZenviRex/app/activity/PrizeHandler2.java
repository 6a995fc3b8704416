package com.ZenviRex.app.activity;

import android.os.Handler;
import android.os.Message;

final class PrizeHandler2 extends Handler
{
    final PrizeActivity activity;
	
	public PrizeHandler2(PrizeActivity paramPrizeActivity){
    	this.activity = paramPrizeActivity;
    }
	
	@Override
    public final void handleMessage(Message paramMessage)
    {
        super.handleMessage(paramMessage);

        // Only message 1, sent after a download, reloads prizes. Any other code is ignored.
        switch (paramMessage.what)
        {
            default:
                break;
            case 1:    //重新加载奖品
            	this.activity.loadPrizes();
            	break;
        }        
    }
}
