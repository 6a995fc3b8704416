/*
 * Runs the login web-service call off the main thread and reports the outcome on it. onPreExecute
 * shows the activity's progress dialog. doInBackground reads the entered credentials and the
 * cached device and guest ids, calls the service, caches the returned profile in default
 * SharedPreferences, moves guest answers to the user, then pauses. onPostExecute closes the
 * progress dialog and shows a failure, connection-error or success alert. The result string links
 * the two halves: "1" means success, "0" a reply without a user record, and "-1" no reply at all.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.DeviceInfo;
import com.ZenviRex.app.sync.WebServiceClient;
import soap.model.SoapObject;

/**
 * 异步非阻塞方式登录类
 */
final class LoginTask extends	AsyncTask<Integer, String, String>{

	final LoginActivity activity;
	
	LoginTask(LoginActivity loginActivity){
		
		this.activity = loginActivity;
	}
	
	/**
	 * sleepMillis[0] sets the pause after a non-null reply, so execute must be given at least one
	 * Integer.
	 */
	private String login(Integer... sleepMillis){
		//获取设备编号//
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
		String deviceId = sharedPreferences.getString("DeviceId", "0");
		// "0" is the default when no DeviceId is cached. The device id is therefore fetched from
		// DeviceInfo only on first use, then stored.
		if ("0".equals(deviceId)){
			//取设备信息//
			//获取设备编号
			deviceId = DeviceInfo.getDeviceId(this.activity);
			//设备编号保存到首选项
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("DeviceId", deviceId);
			editor.commit();
			Log.v("Trace", "SPT LaunchActivity launch getDeviceId:" + deviceId);

		}	
		//取访客用户编号//
		String guestId = sharedPreferences.getString("UserId", "0");
		Log.v("Trace", "SPT LaunchActivity launch guestId:" + guestId);
		// DeviceId is written again whether or not it was just fetched. guestId stays "0" when no
		// UserId was ever saved.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("DeviceId", deviceId);
		editor.commit();
		
		//生成WebService客户端程序
		WebServiceClient client = new WebServiceClient(activity);
		//调用WebService登录方法
		String[] names =  new String[]{"userName", 
									   "password", 
									   "deviceId"};
		// A non-zero cached UserId is treated as a guest account to merge, which adds guestId as a
		// fourth parameter. names and values must keep the same length and order.
		if (!"0".equals(guestId)){
			names = new String[]{"userName", "password", "deviceId", "guestId"};
		}	
		//取输入的登录用户和密码//
		String userName, password;
		EditText userNameEdit = (EditText)this.activity.findViewById(R.id.edittext_login_mobile);
		EditText passwordEdit = (EditText)this.activity.findViewById(R.id.edittext_login_password);
		// The text of the mobile field is sent as the userName parameter.
		userName = userNameEdit.getText().toString();
		password = passwordEdit.getText().toString();
		String[] values = new String[]{userName, 
									   password, 
									   deviceId};
		if (!"0".equals(guestId)){
			values = new String[]{userName, password, deviceId, guestId};
		}									    												    
		// UserLogin is always called first. When there is a guest id, UserLoginWithGuestId is then
		// called with the same parameters, and its reply replaces the first one.
		SoapObject soapObjectUser = client.call("UserLogin",
									    		names,
									    		values);
		if (!"0".equals(guestId)){
			soapObjectUser = client.call("UserLoginWithGuestId",
										 names,
										 values);
		}
		
		String value = "";
		if (soapObjectUser != null){
			Log.v("Trace", "SPT LoginActivity result Account:" + userName + 
								 " deviceId:" + deviceId + " XML:" + soapObjectUser.toString());
			// The reply is nested two levels deep: the response's first value holds an object
			// whose first value is the user record. If either level is empty, the result is "0".
			if ( soapObjectUser.attributeCount() > 0){
				SoapObject soapInstance = (SoapObject)soapObjectUser.valueAt(0);
				if ( soapInstance.attributeCount() > 0){
					SoapObject user = (SoapObject)soapInstance.valueAt(0);
					//保存用户信息至首选项//////////////////////////////////////////////
					SharedPreferences userSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
					SharedPreferences.Editor userEditor = userSharedPreferences.edit();
					// userId is read first because it is passed to AppUtils.hashPassword together
					// with the entered password. The stored Password is that result, not the raw
					// input.
					String userId = user.getAttribute("userId").toString();
					userEditor.putString("UserId", userId);
					userEditor.putString("Password", AppUtils.hashPassword(userId, password));
					userEditor.putString("Email", user.getAttribute("email").toString());
					userEditor.putString("UserName", user.getAttribute("userName").toString());
					userEditor.putString("Mobile", user.getAttribute("mobile").toString());
					userEditor.putString("Bonus", user.getAttribute("bonus").toString());
					userEditor.putString("Logins", user.getAttribute("logins").toString());
					userEditor.putString("Joins", user.getAttribute("joins").toString());
					userEditor.putString("Invites", user.getAttribute("invites").toString());
					userEditor.putString("Lives", user.getAttribute("lives").toString());
					userEditor.putString("Level", user.getAttribute("level").toString());
					// DeviceId is overwritten with the value the server returns.
					userEditor.putString("DeviceId", user.getAttribute("deviceId").toString());
					userEditor.putString("State", user.getAttribute("state").toString());
					userEditor.putString("Version", user.getAttribute("androidVersion").toString());
					
					//循环读用户角色//
					SoapObject roles = (SoapObject)user.getAttribute("roles");
					// Each role is followed by a semicolon, so roles A and B become "A;B;". No
					// roles gives an empty string.
					String role = "";
					for (int k = 0; k < roles.attributeCount(); k++){
						role += roles.valueAt(k).toString() + ";";
					}
					userEditor.putString("Role", role);
					
					//默认未充值1//
					userEditor.putString("Recharge1", "0");
					//循环读用户任务//
					SoapObject tasks = (SoapObject)user.getAttribute("tasks");
					// Recharge1 starts at "0" and becomes "1" if any task's title equals
					// Recharge1. Further matches change nothing.
					for (int k = 0; k < tasks.attributeCount(); k++){
						SoapObject task = (SoapObject)tasks.valueAt(k);
						if ("Recharge1".equals(task.getValue("title").toString())){
							userEditor.putString("Recharge1", "1");
						}
					}
					
					userEditor.putString("Loged", "1");
					// Loged=1 and all the profile fields are saved together by this single commit.
					userEditor.commit();
					
					if (!"0".equals(guestId)){
						//将访客的答案更改为新用户
						DatabaseHelper dbHelper = new DatabaseHelper(this.activity);
						// Answers rows stored under the guest id are reassigned to the logged-in
						// user id. The database and helper are closed right after.
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL("UPDATE Answers SET UserId = ? WHERE UserId = ?",
								   new String[]{userId, guestId});
						db.close();
						dbHelper.close();
						Log.v("Trace", "SPT LoginActivity Answers from UserId:" + guestId +
											     " to UserId:" + userId);
							
					}	
					
					
					value = "1";
				}else{
					value = "0";
				}	
			}else{
				value = "0";
			}
			// The pause runs only after a server reply, whether or not login succeeded. An
			// interruption prints its stack trace and keeps the computed result.
			try {
				Thread.sleep(sleepMillis[0].intValue());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			// A null reply from client.call is reported as "-1", the connection-failure case.
			value = "-1";
		}
		Log.v("Trace", "SPT LoginActiviy result:" + value);
		return value;
	}
	
	/**
	 * Cancellation still closes the progress dialog.
	 */
	protected void onCancelled(){
		//关闭工作显示框
		this.activity.dismissProgress();
		super.onCancelled();
	}
	
	protected void onPostExecute(String result){
		//关闭工作显示框
		this.activity.dismissProgress();
		Log.v("Trace", "SPT result " + result);
		// Each result gets its own alert. Any value other than "0" or "-1" is treated as success.
		if ("0".equals(result)){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
			dialog.setMessage(this.activity.getText(R.string.login_fail));
			dialog.setTitle(this.activity.getText(R.string.hint));
			dialog.setPositiveButton(this.activity.getText(R.string.ok),
									 new LoginFailDismissListener(this));
			dialog.create().show();
		}else if ("-1".equals(result)){
			//联接服务器不成功
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
			dialog.setMessage(this.activity.getText(R.string.connect_fail));
			dialog.setTitle(this.activity.getText(R.string.hint));
			dialog.setPositiveButton(this.activity.getText(R.string.ok),
									 new LoginConnectFailDismissListener(this));
			dialog.create().show();
		}else{
			new AlertDialog.Builder(this.activity)
				.setTitle(R.string.hint)
				.setMessage(R.string.login_successful)
				.setPositiveButton(R.string.ok,  new LoginSuccessListener(this))
				.show();
		}	
		super.onPostExecute(result);
	}
	
	protected void onPreExecute(){
		//显示工作对话框
		this.activity.showProgress();
		super.onPreExecute();
	}
	
	/**
	 * values[0] must parse as an integer percent and values[1] is the message. login itself never
	 * publishes progress.
	 */
	protected void onProgressUpdate(String... values){
		//更新进度条与显示信息
		this.activity.progressDialog.setProgress(Integer.parseInt(values[0]));
		this.activity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}
	
	protected String doInBackground(Integer... params) {
		return this.login(params);
	}
	

	
}
