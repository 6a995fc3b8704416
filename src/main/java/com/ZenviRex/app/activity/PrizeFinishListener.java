/*
 * View click handler that finishes the prize details activity passed to its constructor, leaving
 * that screen.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class PrizeFinishListener implements View.OnClickListener
{
	final PrizeDetailsActivity activity;
	
    PrizeFinishListener(PrizeDetailsActivity prizeDetailsActivity) {
        activity = prizeDetailsActivity;
    }
    
    public final void onClick(View view)
    {
    	this.activity.finish();
    }
}
