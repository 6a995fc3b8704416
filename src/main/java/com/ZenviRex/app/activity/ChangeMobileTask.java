/*
 * Sends a change-mobile request for the modify screen off the UI thread and turns the service's
 * reply code into a dialog or an inline hint. onPreExecute shows the owner's progress dialog.
 * doInBackground copies the number from the input box into owner.mobile and calls the ChangeMobile
 * web service with the user id. onPostExecute or onCancelled then dismisses the dialog, and the
 * mobile value set here is what the success listener later saves.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.WebServiceClient;

import soap.model.SoapObject;

final class ChangeMobileTask extends AsyncTask<Integer, String, String> {
	/**
	 * Returns the first attribute value of the response as text, or "" when there is no response
	 * or it has no attributes. The first parameter is a delay in milliseconds that is slept only
	 * after a response arrives, so execute must be given at least one Integer.
	 */
	private String requestChangeMobile(Integer... params)
	  {
	    String result = "";
	    EditText mobileEdit = (EditText)this.owner.findViewById(R.id.edittext_modify_change_mobile);
	    this.owner.mobile = mobileEdit.getText().toString();
	    WebServiceClient client = new WebServiceClient(this.owner);
	    String[] names = { "userId", "mobile" };
	    String[] values = { this.owner.userId, this.owner.mobile };
	    SoapObject responseObject = client.call("ChangeMobile", names, values);
	    if (responseObject != null)
	    {
	      if (responseObject.attributeCount() > 0) {
	        result = responseObject.valueAt(0).toString();
	      }
	     
	      try
	      {
	        // An interrupt only prints the stack trace; the result already read is still returned.
	        Thread.sleep(params[0].intValue());
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	  
	    return result;
	  }
	final ModifyActivity owner;

	ChangeMobileTask(ModifyActivity activity) {
		this.owner = activity;
	}

	@Override
	protected final String doInBackground(Integer[] params) {
		return requestChangeMobile(params);
	}

	@Override
	protected void onCancelled() {
		this.owner.dismissProgressDialog();
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(String result) {
		this.owner.dismissProgressDialog();
		 Log.v("SPT", "result " + result);

		// An empty result means the service could not be reached
		if ("-1".equals(result) || "".equals(result)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.owner);
			builder.setMessage(this.owner
					.getText(R.string.change_mobile_fail));
			builder.setTitle(this.owner.getText(R.string.hint));
			builder.setPositiveButton(
					this.owner.getText(R.string.ok),
					new ChangeMobileFailListener(this));
			builder.create().show();
		}

		else {
			// Codes 0, 2 and 3 show the inline hint with different messages, and 1 opens the
			// success dialog. Any other number shows nothing beyond closing the progress dialog.
			switch (Integer.parseInt(result)) {
			case 0:
				this.owner.showChangeMobileHint(this.owner.getString(R.string.change_mobile_fail));
				break;
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.owner);
				builder
						.setTitle(R.string.hint)
						.setMessage(R.string.change_mobile_successful)
						.setPositiveButton(R.string.ok,
				                        new ChangeMobileSuccessListener(this)).show();
				break;
			case 2:
				this.owner.showChangeMobileHint(this.owner.getString(R.string.mobile_format_error));
				break;
			case 3:
				this.owner.showChangeMobileHint(this.owner.getString(R.string.mobile_exist));
				break;
			}
		}
		
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		this.owner.showProgressDialog(this.owner.getResources().getString(
				R.string.hint), this.owner.getResources().getString(
				R.string.waiting_change_mobile));
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(String[] values) {
		// values[0] is parsed as the progress amount and values[1] becomes the dialog message.
		this.owner.progressDialog.setProgress(Integer
				.parseInt(values[0]));
		this.owner.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}
}
