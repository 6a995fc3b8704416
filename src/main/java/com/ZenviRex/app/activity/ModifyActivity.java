/*
 * Builds the account-editing screen from the default shared preferences and sends each action
 * through network and input checks before starting an asynchronous task. onCreate reads UserId,
 * Mobile and State, fills the mobile, validation, gender and education rows, and attaches click
 * listeners. The validation row is clickable only while the account is unverified.
 * onSendCodeClick, onValidateClick and onChangeMobileClick each stop at the first failed check
 * with a toast or an inline hint; otherwise they start a task with the argument 300. The
 * progress-dialog helpers share one lazily built dialog that dismiss releases, so each show should
 * be paired with a dismiss.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class ModifyActivity extends Activity {
	
	/**
	 * onCreate overwrites this with the stored UserId, or with an empty string when the key is
	 * missing, so the "0" default lasts only until onCreate runs.
	 */
	String userId = "0";
	String mobile = "";
	private String state = "0";
	/**
	 * Holds the expected verification code. onValidateClick rejects empty input first, so while
	 * this field stays empty every entered code fails the equality check and shows the
	 * invalid-code hint.
	 */
	String validationCode = ""; 
	
	/**
	 * Send limit: onSendCodeClick allows a request while this is 0, 1 or 2 and shows the overrun
	 * toast once it reaches 3.
	 */
	int sendCount = 0;
	ModifySendCodeTimer timer;
	
	ProgressDialog progressDialog = null;
		
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        ZenviRexApplication.getInstance().registerActivity(this);
        
        setContentView(R.layout.modify);

        TextView titleTextView = (TextView)findViewById(R.id.textview_bar_title);
        titleTextView.setText(getString(R.string.modify_account));

        /*返回按钮*/
        LinearLayout iconLayout = (LinearLayout)findViewById(R.id.layout_bar_icon);
        iconLayout.setOnClickListener(new ModifyFinishListener(this));
        /*首页按钮*/
        LinearLayout commandLayout = (LinearLayout)findViewById(R.id.layout_bar_command);
        commandLayout.setOnClickListener(new ModifyToMainListener(this));
        
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        userId = sharedPreferences.getString("UserId", "");
        mobile = sharedPreferences.getString("Mobile", "");
        // Missing keys read as empty strings, so an absent State falls into the unverified branch
        // below.
        state = sharedPreferences.getString("State", "");
        
        //手机号码
        TextView textView = (TextView)findViewById(R.id.textview_modify_mobile);
        textView.setText(AppUtils.formatMobile(mobile));
        LinearLayout layout = (LinearLayout)findViewById(R.id.layout_modify_mobile);
		ModifyChangeMobileListener mobileListener = new ModifyChangeMobileListener(this);
		layout.setOnClickListener(mobileListener);
		
		//手机验证状态
		Log.v("Trace", "state:" + state);
		textView = (TextView)findViewById(R.id.textview_modify_state);
		// Only the exact string "1" counts as verified. An empty string, "0" or any other value
		// shows the unverified text followed by the request text in square brackets, and only then
		// does the state row get a click listener.
		if("1".equals(state)){
			//已验证
			textView.setText(getResources().getString(R.string.yes_validate));
		}else{
			//未验证
			StringBuilder sb = new StringBuilder();
			sb.append(getResources().getString(R.string.not_validate));
			sb.append("[");
			sb.append(getResources().getString(R.string.request_validate));
			sb.append("]");
			textView.setText(sb.toString());
			layout = (LinearLayout)findViewById(R.id.layout_modify_state);
			ModifyValidateListener validateListener = new ModifyValidateListener(this);
			layout.setOnClickListener(validateListener);
		}
		
		//性别
		textView = (TextView)findViewById(R.id.textview_modify_gender);
        // Gender and education always start as a "-" placeholder; nothing here reads them from
        // preferences.
        textView.setText("-");
        layout = (LinearLayout)findViewById(R.id.layout_modify_gender);
		ModifyGenderListener genderListener = new ModifyGenderListener(this);
		layout.setOnClickListener(genderListener);
		
		//学历
		textView = (TextView)findViewById(R.id.textview_modify_education);
        textView.setText("-");
        layout = (LinearLayout)findViewById(R.id.layout_modify_education);
		ModifyEducationListener educationListener = new ModifyEducationListener(this);
		layout.setOnClickListener(educationListener);
        
		//验证码区域点击监听
		layout = (LinearLayout)findViewById(R.id.linearlayout_modify_validate);
		ModifyFocusListener focusListener = new ModifyFocusListener(this);
		layout.setOnClickListener(focusListener);
}
	
	
	/**
	 * Package-private so other classes in this package can call it. The network check runs first,
	 * so an offline tap shows a toast without touching the counter or the button.
	 */
	final void onSendCodeClick(View view) {
		Context context = view.getContext();
		
		//检查网络
		boolean networkStatus = NetworkUtils.isNetworkAvailable(context);
		//当前没有可用网络
		if(!networkStatus){
			Toast.makeText(
					context, 
					context.getResources().getString(R.string.please_check_network), 
					Toast.LENGTH_LONG)
			.show();
			return;
		}
		
		if(sendCount < 3){
			//发送验证码
			Button button = (Button)findViewById(R.id.button_modify_send_code);
	        // The button shows the sending text and is disabled before the task starts, so taps
	        // cannot start a second request while it stays disabled.
	        button.setText(context.getResources().getString(R.string.sending));
	        //设置不可用
	        button.setEnabled(false);
	        //构建异步任务
			new ModifySendCodeTask(this).execute(Integer.valueOf(300));
			
		}else{
			//请求短信验证码不得超过3次
			Toast.makeText(
					context, 
					context.getResources().getString(R.string.request_code_overrun), 
					Toast.LENGTH_LONG)
			.show();
			return;
		}
	}
	
	/**
	 * Checks run in a fixed order: network, then empty code, then mismatch with validationCode,
	 * and only then does the task start. Any exception in these steps is caught, logged and
	 * written through FileHelper.writeLog with the prefix "Validate: ", so it does not end the
	 * activity.
	 */
	final void onValidateClick(View view) {
		Context context = view.getContext();
		
		try{
			//检查网络
			boolean networkStatus = NetworkUtils.isNetworkAvailable(this);
			//当前没有可用网络
			if(!networkStatus){
				Toast.makeText(
						context, 
						context.getResources().getString(R.string.please_check_network), 
						Toast.LENGTH_LONG)
				.show();
				return;
			}
			
			EditText editText = (EditText)findViewById(R.id.edittext_modify_code);
			String code = editText.getText().toString();
			if("".equals(code)){
				showValidateHint(getString(R.string.require_input_code));
				editText.setFocusable(true);
				return;
			}
			
			if(!validationCode.equals(code)){
				showValidateHint(getString(R.string.invalid_code));
				editText.setFocusable(true);
				return;
			}
			
			//构建异步任务
			new ValidateCodeTask(this).execute(Integer.valueOf(300));
		}catch(Exception e){
			Log.v("Exception", e.toString());
			FileHelper fileHelper = new FileHelper();
			fileHelper.writeLog("Validate: " + e.toString() + " " + e.getMessage());
		}
	}
	
	/**
	 * Checks run in order: network, non-empty password, stored digest, non-empty new number, and
	 * then ChangeMobileTask starts. Exceptions are caught and logged with the prefix
	 * "ChangeMobile: ".
	 */
	final void onChangeMobileClick(View view) {
        Context context = view.getContext();
        
        try{
        	//检查网络
    		boolean networkStatus = NetworkUtils.isNetworkAvailable(this);
    		//当前没有可用网络
    		if(!networkStatus){
    			Toast.makeText(
    					context, 
    					context.getResources().getString(R.string.please_check_network), 
    					Toast.LENGTH_LONG)
    			.show();
    			return;
    		}
    		
    		//验证密码
    		EditText editText = (EditText)findViewById(R.id.edittext_modify_password);
    		String password = editText.getText().toString();
    		if("".equals(password)){
    			showChangeMobileHint(getString(R.string.require_input_password));
    			return;	
    		}
    		//当前登录用户原密码的摘要
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	        String s = sharedPreferences.getString("Password", "");
	        // The stored Password preference must equal what AppUtils.hashPassword returns for the
	        // current userId and the typed password; any difference stops here with the
	        // invalid-password hint.
	        if(!s.equals(AppUtils.hashPassword(userId, password))){
	        	showChangeMobileHint(getString(R.string.invalid_password));
    			return;	
	        }
    		
    		//验证新手机号码
    		editText = (EditText)findViewById(R.id.edittext_modify_change_mobile);
    		String newMobile = editText.getText().toString();
    		if("".equals(newMobile)){
    			showChangeMobileHint(getString(R.string.require_input_mobile));
    			return;	
    		}
    		
    		//更改手机号码
    		ChangeMobileTask task = new ChangeMobileTask(this);
    		//构建异步任务
    		task.execute(Integer.valueOf(300));
        }catch(Exception e){
        	Log.v("Exception", e.toString());
        	FileHelper fileHelper = new FileHelper();
        	fileHelper.writeLog("ChangeMobile: " + e.toString() + " " + e.getMessage());
        }
    }
	
	/**
	 * An empty message hides the warning icon and clears the text, which is how a caller resets
	 * the hint; any other message shows the icon. showChangeMobileHint follows the same rule for
	 * its own views.
	 */
	final void showValidateHint(String message){
		ImageView imageView = (ImageView)findViewById(R.id.imageview_modify_validate_hint);
		if("".equals(message)){
			imageView.setVisibility(View.GONE);
		}else{
			imageView.setVisibility(View.VISIBLE);
		}
		TextView textView = (TextView)findViewById(R.id.textview_modify_validate_hint);
		textView.setText(message);
	}
	
	final void showChangeMobileHint(String message){
		ImageView imageView = (ImageView)findViewById(R.id.imageview_modify_change_mobile_hint);
		if("".equals(message)){
			imageView.setVisibility(View.GONE);
		}else{
			imageView.setVisibility(View.VISIBLE);
		}
		TextView textView = (TextView)findViewById(R.id.textview_modify_change_mobile_hint);
		textView.setText(message);
	}
	
	/**
     * 显示进度对话框
     */
    public final void showProgressDialog(String title,String message){
    	// Title and message are applied only when the dialog is built. A later call while one is
    	// held just shows it again with the old texts.
    	if(progressDialog == null){
    		progressDialog=new ProgressDialog(this);
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		progressDialog.setTitle(title);
    		progressDialog.setIcon(R.drawable.icon);
    		progressDialog.setMessage(message);
    		progressDialog.setIndeterminate(true);
    	}
    	progressDialog.show();
    }
    
    /**
     * 关闭进度对话框
     */
    public final void dismissProgressDialog(){
    	if(progressDialog != null){
    		progressDialog.dismiss();
    		// Clearing the field lets the next show build a fresh dialog with the new texts;
    		// repeated dismiss calls do nothing.
    		progressDialog = null;
    	}
    }

}
