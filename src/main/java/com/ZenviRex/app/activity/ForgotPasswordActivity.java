/*
 * Runs the password-recovery screen. onCreate inflates the layout and attaches listener objects to
 * the title bar, the send-code and next buttons and the form background. sendCode checks the typed
 * mobile number, keeps it in the mobile field, and when a network is up and sendCount is below
 * three, disables the send button and starts SendCodeTask. changePassword checks the network and a
 * non-empty new password before starting ForgotPasswordChangeTask. Input errors go through
 * showHint, and showProgress and dismissProgress share one spinner dialog.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.ZenviRex.app.sync.FileHelper;
import com.ZenviRex.app.sync.NetworkUtils;

public class ForgotPasswordActivity extends Activity {

	/**
	 * Null whenever no spinner is showing: showProgress creates it on demand and dismissProgress
	 * resets it to null.
	 */
	ProgressDialog progressDialog = null;
	int attemptCount = 0;
	/**
	 * Written by sendCode only after the number passes both checks, so it keeps the last valid
	 * number, not whatever is currently typed.
	 */
	String mobile = "";
	String newPassword = "";
	String userId = "0";
	ForgotPasswordSendCodeTimer timer;
	// 同号码的验证码请求次数。
	int sendCount = 0;
	String validationCode = "";
	
	/**
	 * Returns early on an empty or malformed number and leaves the stored mobile unchanged; the
	 * local variable of the same name hides the field until it is copied across.
	 */
	final void sendCode(View v) {
		Context context = v.getContext();
		// 读取手机号码
		EditText editTextForgotPasswordMobile = (EditText) this.findViewById(R.id.edittext_forgot_password_mobile);
		String mobile = editTextForgotPasswordMobile.getText().toString();
		// 判断手机号码
		if ("".equals(mobile)) {
			showHint(context.getResources().getString(R.string.require_input_mobile));
			// setFocusable only makes the field focusable again; it does not move the focus to it.
			editTextForgotPasswordMobile.setFocusable(true);
			return;
		} else if( ! AppUtils.isValidMobile(mobile)){
			showHint(context.getResources().getString(R.string.invalid_mobile));
			editTextForgotPasswordMobile.setFocusable(true);
			return;
		}
		
		// 保存号码
		this.mobile = mobile;

		// 访问网络找回密码
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, context.getResources().getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
		} else {
			// A task starts only while sendCount is 0, 1 or 2; from 3 on, the overrun toast
			// appears and no task starts.
			if (this.sendCount < 3) {
				Button buttonForgotPasswordSendCode = (Button) this.findViewById(R.id.button_forgot_password_send_code);

				// The button shows the sending text and is disabled before the task starts, so
				// further taps cannot start a second task; nothing in this method enables it
				// again.
				buttonForgotPasswordSendCode.setText(context.getResources().getString(R.string.sending) );
				buttonForgotPasswordSendCode.setEnabled(false);
				
				SendCodeTask sendCodeTask = new SendCodeTask(ForgotPasswordActivity.this);
				sendCodeTask.execute(300);
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.request_code_overrun), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * An empty message hides the icon and also sets empty text, so showHint("") clears the whole
	 * hint line.
	 */
	final void showHint(String message){
		// 显示提示
		ImageView imageViewForgotPasswordHint = (ImageView) this.findViewById(R.id.imageview_forgot_password_hint);
		if ("".equals(message)) {
			imageViewForgotPasswordHint.setVisibility(View.GONE);
		} else {
			imageViewForgotPasswordHint.setVisibility(View.VISIBLE);
		}
		
		TextView textViewForgotPasswordHint = (TextView) this.findViewById(R.id.textview_forgot_password_hint);
		textViewForgotPasswordHint.setText(message);		
	}
	
	public final void showProgress(String title, String text) {
		// Title and text are applied only when the dialog is created; a second call while one
		// exists shows the old title and message again.
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setTitle(title);
			this.progressDialog.setIcon(R.drawable.icon);
			this.progressDialog.setMessage(text);
			this.progressDialog.setIndeterminate(true);
		}
		this.progressDialog.show();
	}
	
	public final void dismissProgress() {
		if (this.progressDialog != null) {
			progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
	
	/**
	 * Only checks here that the new password is non-empty; the task receives the activity itself
	 * rather than the password.
	 */
	final void changePassword() {
		// 请留意，在访问网络Web Service之前也要判断网络！
		try {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, this.getResources().getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
			} else {
				// 读取新密码，
				EditText editTextForgotPasswordPassword = (EditText) this.findViewById(R.id.edittext_forgot_password_password);
				String password = editTextForgotPasswordPassword.getText().toString();
				// 判断新密码
				if ("".equals(password)) {
					showHint(getResources().getString(R.string.require_input_password));
					return;
				}

				ForgotPasswordChangeTask changePasswordTask = new ForgotPasswordChangeTask(this);
				changePasswordTask.execute(300);		
			}
		} catch (Exception e) {
			// Any exception while checking or starting the task is only written to Logcat and the
			// FileHelper log, so the user sees no message.
			Log.v("Exception", e.toString());		
			new FileHelper().writeLog("ChangePasswordTask:" + e.toString() + " " + e.getMessage());
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZenviRexApplication.getInstance().registerActivity(this);
		this.setContentView(R.layout.forgot_password);
						
		// 界面标题 忘记密码
		TextView textViewForgotPasswordTitle = (TextView) findViewById(R.id.textview_bar_title);
		textViewForgotPasswordTitle.setText(this.getString(R.string.recovery_password));

		LinearLayout layoutForgotPasswordClose = (LinearLayout) this.findViewById(R.id.layout_bar_icon);
		layoutForgotPasswordClose.setOnClickListener(new ForgotPasswordCloseListener(this));

		// 返回主界面
		LinearLayout layoutForgotPasswordMain = (LinearLayout) this.findViewById(R.id.layout_bar_command);
		layoutForgotPasswordMain.setOnClickListener(new ForgotPasswordHomeListener(this));

		// 发送验证码
		Button buttonForgotPasswordSendCode = (Button) this.findViewById(R.id.button_forgot_password_send_code);
		buttonForgotPasswordSendCode.setOnClickListener(new ForgotPasswordClickListener(this));
		// 下一步，输入新密码
		Button buttonForgotPasswordNext = (Button) this.findViewById(R.id.button_forgot_password_next);
		buttonForgotPasswordNext.setOnClickListener(new ForgotPasswordNextListener(this));
		// 用户界面
		LinearLayout layoutForgotPassword = (LinearLayout) this.findViewById(R.id.layout_forgot_password);
		// A tap on the form background goes to ForgotPasswordFocusListener.
		layoutForgotPassword.setOnClickListener(new ForgotPasswordFocusListener(this));
	}	
}
