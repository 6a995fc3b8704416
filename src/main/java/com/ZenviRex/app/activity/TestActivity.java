/*
 * Shows a test survey page in a WebView under a title bar whose icon and command rows have their
 * own listeners. The page loads from a fixed address with JavaScript and plugins on.
 * TestWebViewClient and TestWebChromeClient, both built with this activity, receive its page and
 * browser events.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;

public class TestActivity extends Activity
{
	/**
	 * Starts null; nothing in this class sets or shows it.
	 */
	ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		ZenviRexApplication.getInstance().registerActivity(this);

		this.setContentView(R.layout.test);

		TextView textViewBarTitle = (TextView)findViewById(R.id.textview_bar_title);
		textViewBarTitle.setText(R.string.test);

		LinearLayout layoutBarIcon = (LinearLayout)findViewById(R.id.layout_bar_icon);  
		layoutBarIcon.setOnClickListener(new TestFinishClickListener(TestActivity.this));

		LinearLayout layoutBarCommand = (LinearLayout)findViewById(R.id.layout_bar_command);
		layoutBarCommand.setOnClickListener(new TestMainClickListener(TestActivity.this));

		WebView webViewTest = (WebView)findViewById(R.id.webview_test);

		webViewTest.requestFocus();

		WebSettings webSetting = webViewTest.getSettings();

		webSetting.setPluginsEnabled(true);
		// JavaScript and plugins run, but file access is off, so the page cannot read the device's
		// files.
		webSetting.setAllowFileAccess(false);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		webSetting.setJavaScriptEnabled(true);
		// Wide viewport with overview mode lays the page out at its own width and zooms out to fit
		// the screen.
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);

		String testUrl = "http://survey.example/mrIWeb/mrIweb.dll?i.project=SPDEMO&s=GEN24&id=1&chk=na&pid=TSTZN77N&debug=5&surveyid=52484";
		webViewTest.loadUrl(testUrl);

		webViewTest.setWebViewClient(new TestWebViewClient(TestActivity.this)); 
		webViewTest.setWebChromeClient(new TestWebChromeClient(TestActivity.this));    	
	}
}
