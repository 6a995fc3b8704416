/*
 * Opens the answer screen for a tapped list row and passes the row's id as a string extra named
 * "id".
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MainItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity owner;

	MainItemClickListener(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this.owner, AnswerActivity.class);
		// The adapter's row id is sent as text, so row id 42 arrives as "42".
		intent.putExtra("id", Long.toString(id));
		this.owner.startActivity(intent);
	}
}
