/*
 * Requests a verification code for the modify screen in the background. It calls the GetCode web
 * service with the activity's userId, its mobile and a types value of 0. onPostExecute then
 * updates the activity's validationCode, hint, send button and resend timer. The activity's
 * progress dialog is shown before the call and dismissed on both completion and cancellation.
 */
package com.ZenviRex.app.activity;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.WebServiceClient;

import soap.model.SoapObject;

final class ModifySendCodeTask extends AsyncTask<Integer, String, String> {

	private String requestCode(Integer... params) {
		String responseString = "";
		WebServiceClient client = new WebServiceClient(this.owner);
		String[] names = { "userId", "mobile", "types" };
		String[] values = { this.owner.userId, this.owner.mobile, "0" };
		SoapObject soapObject = client.call("GetCode", names, values);

		// A null reply returns the empty string at once, with no pause. A reply with no attributes
		// returns empty after the pause.
		if (soapObject != null) {
			if (soapObject.attributeCount() > 0)
				responseString = soapObject.valueAt(0).toString();
			try {
				// The pause in milliseconds comes from the first execute argument, which must be
				// given.
				Thread.sleep(params[0]);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return responseString;
	}

	final ModifyActivity owner;

	ModifySendCodeTask(ModifyActivity activity) {
		this.owner = activity;
	}
	
	@Override
	protected final String doInBackground(Integer[] params) {
		return requestCode(params);
	}

	@Override
	protected void onCancelled() {
		this.owner.dismissProgressDialog();
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(String result) {
		this.owner.dismissProgressDialog();

		Button button = (Button) this.owner.findViewById(R.id.button_modify_send_code);
		// A result longer than a status code is the code that was sent
		if (result.length() > 2) {
			// For example, 123456 is stored as validationCode, counted in sendCount, and starts a
			// new 60-second ModifySendCodeTimer kept in owner.timer.
			this.owner.validationCode = result;
			Toast.makeText(this.owner, this.owner.getResources().getString(R.string.code_has_sent), Toast.LENGTH_LONG).show();
			this.owner.showValidateHint(this.owner.getResources().getString(R.string.code_has_sent));
			((EditText) this.owner.findViewById(R.id.edittext_modify_code)).setFocusable(true);
	    	this.owner.sendCount += 1; 
			this.owner.timer = new ModifySendCodeTimer(this.owner);
			this.owner.timer.start();
		} else if ("4".equals(result)) {
			// Results 4 and 5 and anything else, including the empty string, clear validationCode
			// and re-enable the button with its send label; only 4 has its own hint.
			this.owner.validationCode = "";
			this.owner.showValidateHint(this.owner.getResources().getString(R.string.mobile_validated));
			button.setText(this.owner.getResources().getString(R.string.send_code));
			button.setEnabled(true);
		} else if ("5".equals(result)) {
			this.owner.validationCode = "";
			this.owner.showValidateHint(this.owner.getResources().getString(R.string.send_code_fail));
			button.setText(this.owner.getResources().getString(R.string.send_code));
			button.setEnabled(true);
		} else {
			this.owner.validationCode = "";
			this.owner.showValidateHint(this.owner.getResources().getString(R.string.send_code_fail));
			button.setText(this.owner.getResources().getString(R.string.send_code));
			button.setEnabled(true);
		}

		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		this.owner.showProgressDialog(this.owner.getResources().getString(R.string.hint), this.owner.getResources().getString(R.string.waiting_send_code));
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(String[] values) {
		// Expects a numeric progress string at index 0 and a message at index 1.
		this.owner.progressDialog.setProgress(Integer.parseInt(values[0]));
		this.owner.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}
}
