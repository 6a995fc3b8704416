package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class PrizeHomeListener2 implements View.OnClickListener
{
	final PrizeDetailsActivity activity;

    PrizeHomeListener2(PrizeDetailsActivity prizeDetailsActivity) { 
    	this.activity = prizeDetailsActivity; 
    }
    
    public final void onClick(View view)
    {    	
    	// Opens MainActivity with a plain intent. The details activity is not finished here.
    	Intent intent = new Intent();
 		intent.setClass(this.activity, MainActivity.class);
    	
		//启动Activity
		this.activity.startActivity(intent);
    }
}
