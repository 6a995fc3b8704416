package com.ZenviRex.app.activity;

import android.view.View;

final class MainNoOpClickListener implements View.OnClickListener {

	final MainActivity owner;

	MainNoOpClickListener(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View paramView) {
	}
}
