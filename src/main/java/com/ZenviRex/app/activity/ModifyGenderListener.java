/*
 * Opens a single-choice gender dialog for the modify screen with no item preselected and a close
 * button.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.view.View;

import com.ZenviRex.app.R;

final class ModifyGenderListener implements View.OnClickListener {

	final ModifyActivity owner;

	ModifyGenderListener(ModifyActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
		builder.setTitle(this.owner.getText(R.string.modify_gender));
		// ModifyGenderSelectListener matches these two labels by index, so their order here must
		// stay in step with its switch.
		builder.setSingleChoiceItems(new String[] { "男", "女" }, -1, new ModifyGenderSelectListener(this));
		builder.setNegativeButton(this.owner.getText(R.string.close), new ModifyGenderCancelListener(this));
		builder.create().show();
	}
}
