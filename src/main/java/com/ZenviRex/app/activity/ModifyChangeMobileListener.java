/*
 * Switches the modify screen from the profile panel to the change-mobile panel and wires that
 * panel's submit button. Each click attaches a new submit listener in place of the old one, so the
 * button always forwards to ModifyActivity.onChangeMobileClick.
 */
package com.ZenviRex.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ZenviRex.app.R;

final class ModifyChangeMobileListener implements View.OnClickListener {

	final ModifyActivity owner;

	ModifyChangeMobileListener(ModifyActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		((LinearLayout) this.owner.findViewById(R.id.linearlayout_modify_profile)).setVisibility(View.GONE);
		((LinearLayout) this.owner.findViewById(R.id.linearlayout_modify_change_mobile)).setVisibility(View.VISIBLE);
		((Button) this.owner.findViewById(R.id.button_modify_change_mobile)).setOnClickListener(new ModifyChangeMobileSubmitListener(this));
	}
}
