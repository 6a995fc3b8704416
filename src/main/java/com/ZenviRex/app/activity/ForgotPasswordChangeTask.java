/*
 * Resets a forgotten password in the background. doInBackground reads the mobile number, new
 * password and SMS code from ForgotPasswordActivity and calls the ChangePasswordByMobile web
 * service. It turns the first reply value into a status string. onPreExecute shows the activity's
 * progress dialog, and both onPostExecute and onCancelled dismiss it. onPostExecute then maps the
 * status to a success dialog, a hint or a failure alert.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.WebServiceClient;
import soap.model.SoapObject;

/**
 * 异步非阻塞方式修改密码类
 * 用于修改密码
 */
final class ForgotPasswordChangeTask extends	AsyncTask<Integer, String, String>{

	
	final ForgotPasswordActivity activity;
	
	
	ForgotPasswordChangeTask(ForgotPasswordActivity forgotPasswordActivity){
		
		this.activity = forgotPasswordActivity;
	}
	
	/**
	 * 请求修改密码方法
	 */
	private String changePassword(Integer... sleepMillis){
		//获取输入的手机号码等信息//
		//获取输入的手机号
		EditText mobileEditText = (EditText)this.activity.findViewById(R.id.edittext_forgot_password_mobile);
		String mobile = mobileEditText.getText().toString();
		//获取输入的新密码
		EditText passwordEditText = (EditText)this.activity.findViewById(R.id.edittext_forgot_password_password);
		// The new password is kept on the activity as well as sent. In the call below, the SMS
		// code travels under the parameter name password and the new password under newPassword.
		this.activity.newPassword = passwordEditText.getText().toString();
		//获取输入的短信验证码，由服务器核对后才修改密码
		EditText codeEditText = (EditText)this.activity.findViewById(R.id.edittext_forgot_password_code);
		
		//生成WebService客户端程序
		WebServiceClient client = new WebServiceClient(activity);
		//调用WebService修改密码方法
		SoapObject values =	client.call("ChangePasswordByMobile", 
									    new String[]{"mobile", "password", "newPassword"},
									    new String[]{mobile, codeEditText.getText().toString(), this.activity.newPassword});
		
		
		String value = "";
		// A null reply skips the pause and returns the empty string, which onPostExecute treats as
		// a failed request.
		if (values != null){
			if ( values.attributeCount() > 0){
				// A reply of -1 stays as it is; any other reply gets 00 appended, so 1 becomes 100
				// and 0 becomes 000.
				value = values.valueAt(0).toString() + ("-1".equals(values.valueAt(0).toString()) ? "" : "00");
			}
			try {
				// The pause comes from the first execute argument, which must be present. It
				// applies only after a reply has arrived.
				Thread.sleep(sleepMillis[0].intValue());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	protected void onCancelled(){
		//关闭工作显示框
		this.activity.dismissProgress();
		super.onCancelled();
	}
	
	protected void onPostExecute(String result){
		//关闭工作显示框
		this.activity.dismissProgress();
		Log.v("SPT", "result " + result);
		// Both -1 and the empty string lead to the generic request_fail alert.
		if ("-1".equals(result) || "".equals(result)){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
			dialog.setMessage(this.activity.getText(R.string.request_fail));
			dialog.setTitle(this.activity.getText(R.string.hint));
			dialog.setPositiveButton(this.activity.getText(R.string.ok),
									 new ForgotPasswordFailDismissListener(this));
			dialog.create().show();
		}else{
			// Any other result must be numeric, or parseInt throws.
			int intResult = Integer.parseInt(result);
			// 000 parses to 0 but is turned into 400 here, so a reply of 0 ends in
			// change_password_fail.
			if ("000".equals(result)){
				intResult = 400;
			}	
			switch(intResult){
				// 100 opens a success dialog whose OK button goes through ForgotGoToLoginListener.
				// A code with no case, such as 500, shows nothing.
				case 100:
					new AlertDialog.Builder(activity)
						.setTitle(R.string.hint)
						.setMessage(R.string.change_password_successful)
						.setPositiveButton(R.string.ok, new ForgotGoToLoginListener(this)).show();
					break;
				case 200:
					this.activity.showHint(this.activity.getResources().getString(R.string.invalid_password));
					break;
				case 300:
					this.activity.showHint(this.activity.getResources().getString(R.string.mobile_not_exist));
					break;
				case 0:
					this.activity.showHint(this.activity.getResources().getString(R.string.invalid_code));
					break;
				case 2:
					this.activity.showHint(this.activity.getResources().getString(R.string.code_used));
					break;
				case 3:
					this.activity.showHint(this.activity.getResources().getString(R.string.mobile_not_exist));
					break;	
				case 400:
					this.activity.showHint(this.activity.getResources().getString(R.string.change_password_fail));
					break;
				default:
					break;
			}	
		}	
		super.onPostExecute(result);
	}
	
	protected void onPreExecute(){
		//显示工作对话框
		this.activity.showProgress(this.activity.getResources().getString(R.string.hint), 
								   this.activity.getResources().getString(R.string.waiting_change_password));
		super.onPreExecute();
	}
	
	protected void onProgressUpdate(String... values){
		//更新进度条与显示信息
		this.activity.progressDialog.setProgress(Integer.parseInt(values[0]));
		this.activity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}
	
	protected String doInBackground(Integer... params) {
		return this.changePassword(params);
	}
	

	
}
