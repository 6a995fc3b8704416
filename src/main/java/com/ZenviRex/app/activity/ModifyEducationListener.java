/*
 * Opens a single-choice dialog of eight education levels for the modify screen, with no item
 * preselected and a close button.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.view.View;

import com.ZenviRex.app.R;

final class ModifyEducationListener implements View.OnClickListener {

	final ModifyActivity owner;

	ModifyEducationListener(ModifyActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
		builder.setTitle(this.owner.getText(R.string.modify_education));
		// The order of these labels must match the indexes in ModifyEducationSelectListener, which
		// rebuilds the chosen text from the index rather than reading this array.
		builder.setSingleChoiceItems(new String[] { "初中及以下", "普通高中", "中专/技校/职高", "电大/函大业余大学", "大专", "大学本科", "硕士", "博士及以上" }, -1, new ModifyEducationSelectListener(this));
		builder.setNegativeButton(this.owner.getText(R.string.close), new ModifyEducationCancelListener(this));
		builder.create().show();
	}
}
