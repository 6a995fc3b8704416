/*
 * Shows the login form. onCreate fills the mobile field from the saved Mobile preference, shows
 * placeholder hints where nothing is saved, and keeps an optional "from" extra in fromSource. It
 * also attaches listener objects for closing, going home, registering, a forgotten password, the
 * Enter key, submitting and hiding the keyboard. onLoginClick either offers network settings in a
 * dialog when offline or starts a LoginTask. showProgress, dismissProgress and showHint are the UI
 * helpers, with one progress dialog that is null whenever it is not showing.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.FileHelper;
import com.ZenviRex.app.sync.NetworkUtils;

public class LoginActivity extends Activity {
	/**
	 * Set in onCreate and kept as a field so other code can read the typed number; it is forced to
	 * a phone input type.
	 */
	EditText mobileInput;
	ProgressDialog progressDialog = null;
	/**
	 * Stays empty unless the starting intent carries a non-null "from" string extra.
	 */
	String fromSource = "";
	
	/**
	 * The dialog text is fixed, so it is built once; calling again while it exists only shows it
	 * again.
	 */
	public final void showProgress() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setTitle(R.string.hint);
			this.progressDialog.setIcon(R.drawable.icon);
			this.progressDialog.setMessage(this.getResources().getString(R.string.waiting_login));
			this.progressDialog.setIndeterminate(true);
		}
		this.progressDialog.show();
	}
	
	/**
	 * Exceptions while building the dialog or starting the task are only logged to Logcat and
	 * FileHelper, so the user sees nothing in that case.
	 */
	final void onLoginClick(View v) {
		Context context = v.getContext();
		try {
			// 判断网络
			if (!NetworkUtils.isNetworkAvailable(this)) {
				// 提示链接网络设定界面
				new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.hint)).setMessage(context.getResources().getString(R.string.please_check_network)).setPositiveButton(context.getResources().getString(R.string.setting), new LoginSettingListener(this)).setNegativeButton(context.getResources().getString(R.string.cancel), new LoginDismissListener(this)).show();
			} else {
				// 登录服务器
				LoginTask loginTask = new LoginTask(LoginActivity.this);
				loginTask.execute(300);
			}
		} catch (Exception e) {
			Log.v("Exception", e.toString());		
			new FileHelper().writeLog("Login: " + e.toString() + " " + e.getMessage());
		}
	}
	
	/**
	 * An empty message hides the icon and blanks the text, so showHint("") clears the hint.
	 */
	final void showHint(String message){
		// 显示提示
		ImageView imageViewLoginHint = (ImageView) findViewById(R.id.imageview_login_hint);
		if ("".equals(message)) {
			imageViewLoginHint.setVisibility(View.GONE);
		} else {
			imageViewLoginHint.setVisibility(View.VISIBLE);
		}
		
		TextView textViewLoginHint = (TextView) findViewById(R.id.textview_login_hint);
		textViewLoginHint.setText(message);		
	}
	
	/**
	 * Resetting to null lets showProgress create a fresh dialog next time.
	 */
	public final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZenviRexApplication.getInstance().registerActivity(this);
		this.setContentView(R.layout.login);
		
		// 界面标题 登录 Login
		TextView textViewLoginTitle = (TextView) findViewById(R.id.textview_bar_title);
		textViewLoginTitle.setText(this.getString(R.string.login));

		// 关闭登录界面，返回主界面
		LinearLayout layoutLoginClose = (LinearLayout) findViewById(R.id.layout_bar_icon);
		layoutLoginClose.setOnClickListener(new CloseLoginListener(this));

		// 跳转进入主界面
		LinearLayout layoutLoginMain = (LinearLayout) findViewById(R.id.layout_bar_command);
		layoutLoginMain.setOnClickListener(new LoginGoToMainListener(this));
		
		// The intent, its extras and the value are each checked for null, so an intent with no
		// extras leaves fromSource empty.
		if (this.getIntent() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().getString("from") != null) {
			this.fromSource = this.getIntent().getExtras().getString("from");
		}

		String currentMobile = "";
		String currentPassword = "";
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// 检查手机号码
		currentMobile = preferences.getString("Mobile", "");
		// 检查密码
		currentPassword = preferences.getString("Password", "");
		
		// 填写登录用户名或者手机号码
		mobileInput = (EditText) findViewById(R.id.edittext_login_mobile);
		mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
		if ("".equals(currentMobile)) {
			mobileInput.setHint(R.string.mobile);
		} else {
			// A saved mobile is placed as editable text; with none saved, only the hint shows.
			mobileInput.setText(currentMobile);
		}
		
		// 填写登录密码
		EditText passwordInput = (EditText) findViewById(R.id.edittext_login_password);
		// The saved password is only tested for emptiness and is never put into the field; when
		// one exists, the field gets neither text nor hint.
		if ("".equals(currentPassword)) {
			passwordInput.setHint(R.string.password);
		}
		// 检查回车键处理事件
		passwordInput.setOnKeyListener(new EnterKeyListener(this));

		// 跳转进入注册界面
		TextView textViewLoginReg = (TextView) findViewById(R.id.textview_login_reg);
		textViewLoginReg.setOnClickListener(new LoginGoToRegListener(this));

		// 跳转进入忘记密码界面
		TextView textViewLoginForgotPassword = (TextView) findViewById(R.id.textview_login_forgot_password);
		textViewLoginForgotPassword.setOnClickListener(new LoginGoToForgotListener(this));

		// 登录
		Button buttonLoginLogin = (Button) findViewById(R.id.button_login_login);
		buttonLoginLogin.setOnClickListener(new LoginSubmitListener(this));

		// 用户界面
		LinearLayout layoutRegist = (LinearLayout) findViewById(R.id.layout_login);
		layoutRegist.setOnClickListener(new HideKeyboardClickListener(this));
	}
}
