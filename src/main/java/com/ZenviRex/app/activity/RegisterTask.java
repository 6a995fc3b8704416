/*
 * Registers a new account for RegActivity through the RegUser web call. doInBackground first makes
 * sure a device id is stored in preferences. It then sends the form values with the channel id and
 * the previous local user id, and on a positive new id moves local Answers rows from the old id to
 * the new one. onPostExecute hides the progress dialog and maps the reply to a dialog; only the
 * success dialog's button, RegSuccessSaveListener, saves the account. RegValidateListener must
 * have set mobile and password, and execute must get one Integer pause.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.DeviceInfo;
import com.ZenviRex.app.sync.WebServiceClient;
import soap.model.SoapObject;

final class RegisterTask extends AsyncTask<Object, String, Object> {

	final RegActivity activity;

	RegisterTask(RegActivity activity) {
		this.activity = activity;
	}

	private String doRequest(Integer... params) {
		// The result starts as "-1", so a null reply, or one with no attributes, reaches
		// onPostExecute as the request-failure case.
		String strResult = "-1";

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
		String localUserId = preferences.getString("UserId", "0");
		// A stored device id of "0" means none has been saved yet; one is read from DeviceInfo and
		// committed so later runs reuse it.
		this.activity.deviceId = preferences.getString("DeviceId", "0");
		if ("0".equals(this.activity.deviceId))
		{
			this.activity.deviceId = DeviceInfo.getDeviceId(this.activity);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("DeviceId", this.activity.deviceId);
			editor.commit();
			
			Log.v("Trace", "SPT LaunchActivity launch getDeviceId " + this.activity.deviceId);
		}

		String channelId = AppUtils.getConfig(this.activity, "ChannelId");
		
		WebServiceClient client = new WebServiceClient(this.activity);
		// The code parameter carries the ChannelId config value, and corpId carries the stored
		// local user id, which is "0" when there is none.
		final SoapObject result = client.call("RegUser", 
				new String[] { "userName", "mobile", "email", "password", "code", "corpId", "deviceId" }, 
				new String[] { this.activity.mobile, this.activity.mobile, this.activity.mobile + "@users.example", this.activity.password, channelId, localUserId, this.activity.deviceId });
		if (result != null) {
			if (result.attributeCount() > 0) {
				
				strResult = result.valueAt(0).toString();
				
				// newUserId takes the parsed reply even when it is an error code; only a value
				// above zero triggers the Answers migration below.
				this.activity.newUserId = Integer.parseInt(strResult);
				if (this.activity.newUserId > 0)
				{
					//如果存在本地用户，需要处理用户Id改变
					if (!"0".equals(localUserId))
					{
						DatabaseHelper helper = new DatabaseHelper(this.activity);
						SQLiteDatabase db = helper.getWritableDatabase();
						db.execSQL("UPDATE Answers SET UserId = ? WHERE UserId = ?", new String[] { Integer.toString(activity.newUserId), localUserId });
						db.close();
						helper.close();
					}
				}
			}

			try {
				// Pauses for params[0] milliseconds, only after a reply; an interrupt ends the
				// pause early.
				Thread.sleep(params[0]);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return strResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.doRequest((Integer[]) params);
	}

	@Override
	protected void onCancelled() {
		this.activity.hideProgress();
		super.onCancelled();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void onPostExecute(Object result) {
		String strResult = (String) result;
		this.activity.hideProgress();
		Log.v("SPT", "result " + strResult);
		
		// A reply of "-1" and a missing reply both land here and show request_fail, before the
		// switch, whose -1 case shares the mobile_exist text.
		if ("-1".equals(strResult)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setMessage(this.activity.getText(R.string.request_fail));
			builder.setTitle(this.activity.getText(R.string.hint));
			builder.setPositiveButton(this.activity.getText(R.string.ok),
					new RegFailDismissListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
			super.onPostExecute(result);
			return;
		}
		
		int intResult = Integer.parseInt(strResult);

		// Known codes: -20 invalid mobile, -40 invalid password, -5 device registered, -2 and -3
		// mobile exists, 0 failure. Every other value reaches the default branch.
		switch (intResult)
		{
			case -20:
				new AlertDialog.Builder(this.activity).setTitle(R.string.hint)
					.setMessage(R.string.invalid_mobile)
					.setPositiveButton(R.string.ok, null).show();
				break;
			case -40:
				new AlertDialog.Builder(this.activity).setTitle(R.string.hint)
					.setMessage(R.string.invalid_password)
					.setPositiveButton(R.string.ok, null).show();
				break;
				
			case -5:
				new AlertDialog.Builder(this.activity).setTitle(R.string.hint)
					.setMessage(R.string.device_registered)
					.setPositiveButton(R.string.ok, null).show();
				break;
			case -1:
			case -2:
			case -3:
				new AlertDialog.Builder(this.activity).setTitle(R.string.hint)
					.setMessage(R.string.mobile_exist)
					.setPositiveButton(R.string.ok, null).show();
				break;
			case 0:
				new AlertDialog.Builder(this.activity).setTitle(R.string.hint)
					.setMessage(R.string.reg_fail)
					.setPositiveButton(R.string.ok, null).show();
				break;
			default:
				// For example, a reply of "42" sets newUserId to 42, and the OK button then saves
				// the account through RegSuccessSaveListener.
				this.activity.newUserId = intResult;
				new AlertDialog.Builder(this.activity).setTitle(R.string.hint)
				.setMessage(R.string.reg_successful)
				.setPositiveButton(R.string.ok, new RegSuccessSaveListener(this)).show();
				break;
		}
		
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// The progress dialog shows the hint title and the waiting_reg text until onPostExecute or
		// onCancelled hides it.
		this.activity.showProgress(this.activity.getResources().getString(R.string.hint), this.activity.getResources().getString(R.string.waiting_reg));
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(String... values) {
		this.activity.progressDialog.setProgress(Integer.parseInt(values[0]));
		this.activity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}

}
