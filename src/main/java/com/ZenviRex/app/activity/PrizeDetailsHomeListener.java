/*
 * Home button of the prize details screen.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class PrizeDetailsHomeListener implements View.OnClickListener
{
	final PrizeDetailsActivity activity;

    PrizeDetailsHomeListener(PrizeDetailsActivity prizeDetailsActivity) { 
    	this.activity = prizeDetailsActivity; 
    }
    
    public final void onClick(View view)
    {    	
    	// Opens MainActivity with a plain intent. The details activity is not finished here.
    	Intent intent = new Intent();
 		// No intent flags are set, so how MainActivity is stacked depends only on its declared
 		// launch mode.
 		intent.setClass(this.activity, MainActivity.class);
    	
		//启动Activity
		this.activity.startActivity(intent);
    }
}
