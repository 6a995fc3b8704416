/*
 * Builds the synchronisation screen. It registers the activity with the application, sets the
 * title bar text, and attaches a click listener to the bar icon, the bar command and the
 * synchronise row. This class starts no sync itself.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;

public class SynchroActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ZenviRexApplication.getInstance().registerActivity(this);

		this.setContentView(R.layout.synchro);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.getString("UserId", "0");

		TextView textViewBarTitle = (TextView)findViewById(R.id.textview_bar_title);
		textViewBarTitle.setText(getString(R.string.synchro));

		LinearLayout layoutBarIcon = (LinearLayout)findViewById(R.id.layout_bar_icon);
		layoutBarIcon.setOnClickListener(new SynchroFinishClickListener(SynchroActivity.this));

		LinearLayout layoutBarCommand = (LinearLayout)findViewById(R.id.layout_bar_command);
		layoutBarCommand.setOnClickListener(new SynchroMainClickListener(SynchroActivity.this));

		LinearLayout layoutSynchroSynchro = (LinearLayout)findViewById(R.id.layout_synchro_synchro);
		// Only this row gets SynchroStartClickListener; the bar rows get the finish and main
		// listeners.
		layoutSynchroSynchro.setOnClickListener(new SynchroStartClickListener(SynchroActivity.this));
	}
}
