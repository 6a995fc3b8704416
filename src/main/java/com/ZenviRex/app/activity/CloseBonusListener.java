/*
 * Click handler that closes BonusActivity by calling finish on the activity it was built with.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class CloseBonusListener implements View.OnClickListener {

	final BonusActivity bonusActivity;
	
	CloseBonusListener(BonusActivity bonusActivityValue){
		bonusActivity = bonusActivityValue;	
	}

	@Override
	public final void onClick(View v) {
		bonusActivity.finish();
	}	
}
