/*
 * Click handler that opens MainActivity from BonusActivity through an explicit intent, without
 * calling finish on BonusActivity.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class GoMainBonusListener implements View.OnClickListener {

	final BonusActivity bonusActivity;
	
	GoMainBonusListener(BonusActivity bonusActivityValue){
		bonusActivity = bonusActivityValue;	
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(bonusActivity, MainActivity.class);
		bonusActivity.startActivity(intent);
	}	
}
