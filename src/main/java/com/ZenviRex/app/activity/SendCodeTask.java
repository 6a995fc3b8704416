/*
 * Requests a password-reset verification code from the web service in the background and updates
 * the forgotten-password screen with the outcome. The activity's userId and mobile are sent with
 * types "2". The reply's first value becomes the result, or an empty string when there is no reply
 * or the reply is empty. onPostExecute treats a result longer than two characters as the code
 * itself and starts the resend countdown; shorter results are status codes.
 */
package com.ZenviRex.app.activity;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.WebServiceClient;
import soap.model.SoapObject;

/**
 * 异步非阻塞方式发送验证码类
 * 用于找回密码
*/
final class SendCodeTask extends	AsyncTask<Integer, String, String>{
	final ForgotPasswordActivity activity;
	
	
	SendCodeTask(ForgotPasswordActivity forgotPasswordActivity){
		
		this.activity = forgotPasswordActivity;
	}
	
	/**
	 * 请求发送验证码方法
	 */
	private String requestCode(Integer... sleepMillis){
		//生成WebService客户端程序
		WebServiceClient client = new WebServiceClient(activity);
		//调用WebService发送短信方法
		SoapObject values =	client.call("GetCode", 
									    new String[]{"userId", "mobile", "types"},
									    new String[]{this.activity.userId, this.activity.mobile, "2"});
		
		
		String value = "";
		if (values != null){
			if ( values.attributeCount() > 0){
				value = values.valueAt(0).toString();
			}
			// The pause needs sleepMillis[0] and runs only when a reply arrived. An interruption
			// only prints its stack trace.
			try {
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
		
		//取发送验证码按钮
		Button sendCodeButton = (Button)this.activity.findViewById(R.id.button_forgot_password_send_code);
		
		// Length decides the case. For example, "123456" is stored as validationCode, while "2"
		// means too many requests and "3" an unregistered mobile. Anything else, including "" when
		// there was no reply, is a send failure.
		if (result.length() > 2){
			this.activity.validationCode = result;
			Toast.makeText(this.activity, this.activity.getResources().getString(R.string.code_has_sent),
			           		Toast.LENGTH_LONG).show();
			this.activity.showHint(this.activity.getResources().getString(R.string.code_has_sent));
			
			//取验证码编辑框
			EditText code = (EditText)this.activity.findViewById(R.id.edittext_forgot_password_code);
			
			//验证码发送成功后，验证码输入框获得焦点//
			code.setFocusable(true);
			//次数累加//
			this.activity.sendCount += 1;
			
			//生成验证码60秒后可重发的定时器//
			this.activity.timer = new ForgotPasswordSendCodeTimer(this.activity);
			this.activity.timer.start();
		}else{
			if ("2".equals(result)){
				//发送过多
				this.activity.validationCode = "";
				this.activity.showHint(this.activity.getResources().getString(R.string.request_code_overrun));
				// In the overrun case the button text is reset, but setEnabled is not called,
				// unlike the other two failure branches.
				sendCodeButton.setText(this.activity.getResources().getString(R.string.send_code));
			
			}else if ("3".equals(result)){
				//手机号未注册
				this.activity.validationCode = "";
				this.activity.showHint(this.activity.getResources().getString(R.string.mobile_not_exist));
				sendCodeButton.setText(this.activity.getResources().getString(R.string.send_code));
				sendCodeButton.setEnabled(true);
			}else{
				//发送失败
				this.activity.validationCode = "";
				this.activity.showHint(this.activity.getResources().getString(R.string.send_code_fail));
				sendCodeButton.setText(this.activity.getResources().getString(R.string.send_code));
				sendCodeButton.setEnabled(true);
			}	
		}	
		
		super.onPostExecute(result);
	}
	
	
	protected void onPreExecute(){
		//显示工作对话框
		this.activity.showProgress(this.activity.getResources().getString(R.string.hint), 
								   this.activity.getResources().getString(R.string.waiting_send_code));
		super.onPreExecute();
	}
	
	protected void onProgressUpdate(String... values){
		//更新进度条与显示信息
		this.activity.progressDialog.setProgress(Integer.parseInt(values[0]));
		this.activity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}
	
	protected String doInBackground(Integer... params) {
		return this.requestCode(params);
	}
	

	
}
