/*
 * Maps the chosen gender index to its label, writes it to the modify screen's gender field and
 * closes the dialog in one tap.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ZenviRex.app.R;

final class ModifyGenderSelectListener implements DialogInterface.OnClickListener {

	final ModifyGenderListener owner;

	ModifyGenderSelectListener(ModifyGenderListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 or 1 leaves "-" as the shown value.
		String gender = "-";

		switch (which) {
		case 0:
			gender = "男";
			break;
		case 1:
			gender = "女";
		}
		((TextView) this.owner.owner.findViewById(R.id.textview_modify_gender)).setText(gender);
		dialog.dismiss();
	}
}
