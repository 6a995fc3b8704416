/*
 * Switches the modify screen from the profile panel to the validation panel, shows the enter-code
 * hint and wires the panel's validate and send-code buttons.
 */
package com.ZenviRex.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ZenviRex.app.R;

final class ModifyValidateListener implements View.OnClickListener {

	final ModifyActivity owner;

	ModifyValidateListener(ModifyActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		((LinearLayout) this.owner.findViewById(R.id.linearlayout_modify_profile)).setVisibility(View.GONE);
		((LinearLayout) this.owner.findViewById(R.id.linearlayout_modify_validate)).setVisibility(View.VISIBLE);
		// The hint is reset on every click, and new listeners replace the old ones each time, so
		// repeated clicks still leave each button with one handler.
		this.owner.showValidateHint(this.owner.getString(R.string.require_input_code));
		((Button) this.owner.findViewById(R.id.button_modify_validate)).setOnClickListener(new ModifyValidateSubmitListener(this));
		((Button) this.owner.findViewById(R.id.button_modify_send_code)).setOnClickListener(new ModifySendCodeListener(this));
	}
}
