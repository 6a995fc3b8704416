/*
 * Click handler that closes the LoginActivity it was built with by finishing that activity.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class CloseLoginListener implements View.OnClickListener {
	final LoginActivity activity;
	
	CloseLoginListener(LoginActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		 this.activity.finish();
	}

}
