/*
 * Registration screen: it checks the entered mobile number and asks for a verification code
 * through RegSendCodeTask, allowing a request only while sendCount is below 3. Problems are
 * reported either in the inline hint row through showHint or as toasts. onCreate opens
 * LaunchActivity when the user is already logged in, yet still builds the rest of the screen and
 * wires the title bar, the links, the two buttons and the keyboard-hiding layout to their
 * listeners. Of the state fields, only mobile and sendCount are used by the code here.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.NetworkUtils;

public class RegActivity extends Activity {
 
	ProgressDialog progressDialog = null;
	public final void hideProgress () {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
	
	//Send request code
	
	int newUserId = 0;
	/**
	 * The checks run in a fixed order: empty input, invalid format, no network, then the send
	 * limit. The number is saved in mobile before the network check, so it is kept even when no
	 * request goes out.
	 */
	final void sendCode (View v) {
		Context context = v.getContext();
		
		EditText editText = (EditText) this.findViewById(R.id.edittext_reg_mobile);
		String mobileString = editText.getText().toString();
		
		if ("".equals(mobileString)) {
			Resources rs = context.getResources();
			String message = rs.getString(R.string.require_input_mobile);
			this.showHint(message);
			// setFocusable only makes the field able to take focus; it does not move focus to it.
			editText.setFocusable(true);
		}
		else if (!AppUtils.isValidMobile(mobileString)) {
			Resources rs = context.getResources();
			String message = rs.getString(R.string.invalid_mobile);
			this.showHint(message);
			editText.setFocusable(true);
		}
		else {
			this.mobile = mobileString;
			
			boolean hasNetwork = NetworkUtils.isNetworkAvailable(context);
			
			//No network available, tell the user
			if (!hasNetwork) {
				Resources rs = context.getResources();
				String message = rs.getString(R.string.please_check_network);
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
			else if (this.sendCount < 3) {
				//Disable send code button
				Button button = (Button) this.findViewById(R.id.button_reg_send_code);
				button.setText(context.getResources().getString(R.string.sending));
				// The button is disabled and relabeled before the task starts, so further taps
				// cannot start a second request while one is running.
				button.setEnabled(false); //Disable request button
				
				//Launch request task
				int duration = 300;
				// The value 300 is passed as the task's only parameter.
				RegSendCodeTask task = new RegSendCodeTask(this);
				task.execute(new Integer[] { duration });
			}
			else {
				Resources rs = context.getResources();
				String message = rs.getString(R.string.request_code_overrun);
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	//Show hint
	final void showHint (String text) {
		ImageView iconView = (ImageView) this.findViewById(R.id.imageview_reg_hint);
		
		if ("".equals(text)) {
			iconView.setVisibility(View.GONE);
		}
		else {
			iconView.setVisibility(View.VISIBLE);
		}
		
		TextView textview = (TextView) this.findViewById(R.id.textview_reg_hint);
		textview.setText(text);
	}
	
	/**
	 * Title and message are applied only when the dialog is created; a call while a dialog already
	 * exists shows it again with its old text.
	 */
	public final void showProgress (String title, String message) {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setTitle(title);
			this.progressDialog.setIcon(R.drawable.icon);
			this.progressDialog.setMessage(message);
			this.progressDialog.setIndeterminate(true);
		}
		
		this.progressDialog.show();
	}
	
	RegSendCodeTimer timer;
	
	//Data
	String mobile = "";
	String password = "";
	String deviceId = "0";
	int sendCount = 0;
	String validationCode = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZenviRexApplication.getInstance().registerActivity(this);

		setContentView(R.layout.reg);
		
		//Do not allow to reg repeatly
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);  
		// The default here is "" rather than "0", but only "1" counts as logged in either way.
		String loged = prefs.getString("Loged", "");
		
		// LaunchActivity is started without finishing this activity, so the rest of onCreate still
		// runs and the registration screen stays on the back stack.
		if ("1".equals(loged)) {
			//Already logged in, go to launch screen
			Intent intent = new Intent();
			intent.setClass(this, LaunchActivity.class);
			this.startActivity(intent);
		}
		
		//Start title bar
		TextView textview = (TextView) this.findViewById(R.id.textview_bar_title);
		textview.setText(this.getString(R.string.reg));
		
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_bar_icon);
		layout.setOnClickListener(new RegCancelListener(this));
		layout = (LinearLayout) this.findViewById(R.id.layout_bar_command);
		layout.setOnClickListener(new RegOpenMainListener(this));
		//End title bar
		
		//Get references
		textview = (TextView) this.findViewById(R.id.textview_reg_login);
		textview.setOnClickListener(new RegOpenLoginListener(this));
		
		//Agreement
		textview = (TextView) this.findViewById(R.id.textview_reg_agreement);
		textview.setOnClickListener(new RegOpenAgreementListener(this));
		
		//Privacy
		textview = (TextView) this.findViewById(R.id.textview_reg_privacy);
		textview.setOnClickListener(new RegOpenPrivacyListener(this));

		//Send code button
		Button button = (Button) this.findViewById(R.id.button_reg_send_code);
		button.setOnClickListener(new RegClickListener(this));
		
		//Register button
		button = (Button) this.findViewById(R.id.button_reg_ok);
		button.setOnClickListener(new RegValidateListener(this));
		
		//Register layout
		layout = (LinearLayout) this.findViewById(R.id.layout_reg);
		// The listener is attached to the whole form layout, so a tap on an empty part of the form
		// triggers it.
		FocusHideKeyboardListener listener = new FocusHideKeyboardListener(this);
		layout.setOnClickListener(listener);
	}
}
