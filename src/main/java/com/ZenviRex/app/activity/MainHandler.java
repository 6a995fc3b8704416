/*
 * Receives refresh results for the main screen as message codes, updates the hint bar and reloads
 * the questionnaire list on success. Whatever the code, it ends by telling the refreshable view
 * that refreshing has finished.
 */
package com.ZenviRex.app.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;

final class MainHandler extends Handler {

	final MainActivity owner;

	public MainHandler(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// -2 shows the retry hint, -1 the check-network hint, and 1 hides the hint bar and
		// reloads; other codes change nothing on screen.
		switch (msg.what) {
		case -2:
			((LinearLayout) this.owner.findViewById(R.id.layout_main_hint)).setVisibility(View.VISIBLE);
			((TextView) this.owner.findViewById(R.id.textview_main_hint)).setText(this.owner.getResources().getString(R.string.refresh_fail_please_retry));
			break;
		case -1:
			((LinearLayout) this.owner.findViewById(R.id.layout_main_hint)).setVisibility(View.VISIBLE);
			((TextView) this.owner.findViewById(R.id.textview_main_hint)).setText(this.owner.getResources().getString(R.string.please_check_network));
			break;
		case 1:
			((LinearLayout) this.owner.findViewById(R.id.layout_main_hint)).setVisibility(View.GONE);
			this.owner.loadQuestionnaires();
			break;
		default:
			break;
		}
		// Runs after every code, unknown ones included, so the refresh indicator is always closed.
		this.owner.refreshableView.finishRefreshing();
	}
}
