/*
 * Turns the index chosen in the education dialog into its label, shows it in the modify screen's
 * education field and closes the dialog at once. One tap therefore both selects and confirms.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ZenviRex.app.R;

final class ModifyEducationSelectListener implements DialogInterface.OnClickListener {

	final ModifyEducationListener owner;

	ModifyEducationSelectListener(ModifyEducationListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// An index outside 0 to 7 leaves "-" as the shown value; index 5, for example, gives the
		// sixth label in the dialog's list.
		String education = "-";

		switch (which) {
		case 0:
			education = "初中及以下";
			break;
		case 1:
			education = "普通高中";
			break;
		case 2:
			education = "中专/技校/职高";
			break;
		case 3:
			education = "电大/函大业余大学";
			break;
		case 4:
			education = "大专";
			break;
		case 5:
			education = "大学本科";
			break;
		case 6:
			education = "硕士";
			break;
		case 7:
			education = "博士及以上";
		}
		((TextView) this.owner.owner.findViewById(R.id.textview_modify_education)).setText(education);
		dialog.dismiss();
	}
}
