/*
 * Performs a one-unit recharge for the RechargeActivity user through the Recharge web call and
 * reports the outcome. onPreExecute shows the waiting indicator, and doInBackground calls the
 * service off the UI thread, returning its first reply value as a string. onPostExecute hides the
 * indicator. On success it records the recharge in preferences and grays out the recharge control;
 * otherwise it maps the reply code to a failure reason shown in a dialog. The caller must pass one
 * Integer to execute: the pause in milliseconds.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.WebServiceClient;
import soap.model.SoapObject;

final class RechargeTask extends AsyncTask<Object, String, Object> {

	final RechargeActivity activity;

	RechargeTask(RechargeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the first reply value, or the empty string when the call returns null or the reply
	 * has no attributes.
	 */
	private String doRequest(Integer... params) {
		String strResult = "";
		
		Log.v("Trace", "userId " + this.activity.userId);
		
		WebServiceClient client = new WebServiceClient(this.activity.context);
		// The amount is always sent as the fixed string "1", next to the activity's userId.
		final SoapObject result = client.call("Recharge", 
				new String[] { "userId", "money" }, 
				new String[] { this.activity.userId, "1" });
		if (result != null) {
			if (result.attributeCount() > 0) {				
				strResult = result.valueAt(0).toString();
			}
			
			try {
				// Sleeps for params[0] milliseconds, but only when the service replied, so a null
				// reply returns at once; an interrupt just ends the pause early.
				Thread.sleep(params[0]);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return strResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast works because execute receives an Integer array and the varargs array is passed
		// through unchanged.
		return this.doRequest((Integer[]) params);
	}

	@Override
	protected void onCancelled() {
		this.activity.hideWaiting();
		super.onCancelled();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void onPostExecute(Object result) {
		String strResult = (String) result;
		this.activity.hideWaiting();
		Log.v("Trace", "result " + strResult);
		
		// "0" is the success code: the bonus drops by 100 and is saved together with Recharge1 =
		// "1"; for example a bonus of 250 is stored as "150".
		if ("0".equals(strResult)) {
			this.activity.bonus -= 100;
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity.context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("Recharge1", "1");
			editor.putString("Bonus", Integer.toString(this.activity.bonus));
			editor.commit();

			this.activity.grayOutRecharge();
			
	    	new AlertDialog.Builder(this.activity.context)
	    		.setTitle(this.activity.context.getResources().getString(R.string.hint))
	    		.setMessage(this.activity.context.getResources().getString(R.string.recharge_1yuan_successful))
	    		.setPositiveButton(this.activity.context.getResources().getString(R.string.query_exchanges), new RechargeSuccessOpenExchangeListener(this))
	    		.setNegativeButton(this.activity.context.getResources().getString(R.string.close), new RechargeSuccessDismissListener(this))
	    		.show();
		}
		else {
			
			// Other replies are parsed as integers. -1, -2 and 1 each have their own reason, 101
			// and 102 share the overrun reason, and every other value gets the generic error; for
			// example "102" gives the overrun text.
			String reason = "";
			// no reply gives the default reason
			switch ("".equals(strResult) ? Integer.MIN_VALUE : Integer.parseInt(strResult))
			{
				case -1:
					reason = this.activity.context.getResources().getString(R.string.webservice_code_error);
					break;
				case -2:
					reason = this.activity.context.getResources().getString(R.string.sp_error);
					break;
				case 1:
					reason = this.activity.context.getResources().getString(R.string.parameter_error);
					break;
				case 101:
					reason = this.activity.context.getResources().getString(R.string.recharge_overrun);
					break;
				case 102:
					reason = this.activity.context.getResources().getString(R.string.recharge_overrun);
					break;
				default:
					reason = this.activity.context.getResources().getString(R.string.error);
					break;
			}

			// The chosen reason fills the placeholder in the recharge_fail text. The dialog's
			// buttons either open ContactActivity or close the dialog.
			strResult = String.format(this.activity.context.getResources().getString(R.string.recharge_fail), reason);      
			
			new AlertDialog.Builder(this.activity.context)
			.setTitle(R.string.hint)
			.setMessage(strResult)
			.setPositiveButton(R.string.view_contact, new RechargeFailContactListener(this))
			.setNegativeButton(R.string.close, new RechargeFailDismissListener(this))
			.show();
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		this.activity.showWaiting();
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(String... values) {
		this.activity.progressDialog.setProgress(Integer.parseInt(values[0]));
		this.activity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}

}
