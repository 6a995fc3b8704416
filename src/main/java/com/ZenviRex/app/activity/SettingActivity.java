/*
 * Builds the settings screen. It registers the activity with the application, fills the title bar,
 * and attaches a click listener to the bar icon, the bar command and each settings row. It also
 * shows the app version from UpdateChecker, with " Demo" appended when demo mode is stored in
 * preferences.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.UpdateChecker;

public class SettingActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ZenviRexApplication.getInstance().registerActivity(this);

		this.setContentView(R.layout.setting);

		TextView textViewBarTitle = (TextView)findViewById(R.id.textview_bar_title);
		textViewBarTitle.setText(getResources().getString(R.string.setting));

		LinearLayout layoutBarIcon = (LinearLayout)findViewById(R.id.layout_bar_icon);
		layoutBarIcon.setOnClickListener(new SettingFinishClickListener(SettingActivity.this));

		LinearLayout layoutBarCommand = (LinearLayout)findViewById(R.id.layout_bar_command);
		layoutBarCommand.setOnClickListener(new SettingMainClickListener(SettingActivity.this));

		LinearLayout layoutSettingVersion = (LinearLayout)findViewById(R.id.layout_setting_version);
		// The version row takes clicks as well as showing the version text set below.
		layoutSettingVersion.setOnClickListener(new SettingVersionClickListener(SettingActivity.this));

		UpdateChecker checker;
		// "1.0.0" stays as the shown version if creating UpdateChecker or reading its version name
		// throws; the exception is only printed.
		String versionString = "1.0.0";
		try
		{
			checker = new UpdateChecker(SettingActivity.this);
			versionString = checker.getVersionName();	
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		String demoMode = AppUtils.getPref(SettingActivity.this, "IsDemo");
		// Only the exact preference value "1" marks demo mode, so version "2.3" is shown as "2.3
		// Demo"; any other value, null included, leaves it plain.
		if ("1".equals(demoMode))
		{
			versionString += " Demo";
		}

		TextView textViewSettingVersion = (TextView)findViewById(R.id.textview_setting_version);	
		textViewSettingVersion.setText(versionString);

		LinearLayout layoutSettingNews = (LinearLayout)findViewById(R.id.layout_setting_news);
		layoutSettingNews.setOnClickListener(new SettingNewsClickListener(SettingActivity.this));

		LinearLayout layoutSettingAbout = (LinearLayout)findViewById(R.id.layout_setting_about);
		layoutSettingAbout.setOnClickListener(new SettingAboutClickListener(SettingActivity.this));

		LinearLayout layoutSettingContact = (LinearLayout)findViewById(R.id.layout_setting_contact);
		layoutSettingContact.setOnClickListener(new SettingContactClickListener(SettingActivity.this));

		LinearLayout layoutSettingAgreement = (LinearLayout)findViewById(R.id.layout_setting_agreement);
		layoutSettingAgreement.setOnClickListener(new SettingAgreementClickListener(SettingActivity.this));

		LinearLayout layoutSettingPrivacy = (LinearLayout)findViewById(R.id.layout_setting_privacy);
		layoutSettingPrivacy.setOnClickListener(new SettingPrivacyClickListener(SettingActivity.this));

		LinearLayout layoutSettingFaq = (LinearLayout)findViewById(R.id.layout_setting_faq); 
		layoutSettingFaq.setOnClickListener(new SettingFaqClickListener(SettingActivity.this));    	
	}
}
