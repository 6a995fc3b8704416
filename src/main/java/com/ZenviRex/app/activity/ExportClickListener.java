/*
 * Starts a fresh ExportAnswerTask on each click, since an AsyncTask instance runs only once;
 * ExportAnswerTask's doInBackground does not read the 300 argument.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class ExportClickListener implements View.OnClickListener {

	final BonusDetailsActivity detailsActivity;
	
	ExportClickListener(BonusDetailsActivity detailsActivityValue){
		detailsActivity = detailsActivityValue;
	}
	
	@Override
	public final void onClick(View v) {
		new ExportAnswerTask(detailsActivity).execute(300);
	}

}
