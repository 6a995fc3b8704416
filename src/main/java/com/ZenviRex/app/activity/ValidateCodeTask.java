/*
 * Checks the code typed into ModifyActivity with the server off the main thread. onPreExecute
 * opens a progress dialog, doInBackground calls the ValidateMobile web service with userId and the
 * code and returns a status string, and onPostExecute closes the dialog and picks a failure alert,
 * a hint or a success dialog from that status.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.WebServiceClient;
import soap.model.SoapObject;

// 网络请求验证码
final class ValidateCodeTask extends AsyncTask<Integer, String, String> {
	final ModifyActivity activity;

	ValidateCodeTask(ModifyActivity activity) {
		this.activity = activity;
	}

	  // 向后台提交校验码去做验证
	private String requestValidation(Integer... params) {
		String code = "";
		code = ((EditText) activity.findViewById(R.id.edittext_modify_code))
				.getText().toString();

		// Call the web service
		String[] names = new String[] { "userId", "code" };
		// Parameter names and values pair up by index, so userId goes with activity.userId and
		// code with the typed text.
		String[] values = new String[] { activity.userId, code };
		SoapObject result = new WebServiceClient(activity).call("ValidateMobile", names, values);
		if (result != null) {
			String s = "";
			// Only the first entry is returned. When attributeCount() is not positive, the reply becomes an
			// empty string.
			if (result.attributeCount() > 0) {
				s = result.valueAt(0).toString();
			}
			try {
				// The caller must pass one Integer: it is the pause in milliseconds before the
				// reply is returned, e.g. 1000 holds the result back for one second.
				Thread.sleep(params[0]);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return s;
		} else {
			// A null SoapObject is reported as "-1", which onPostExecute treats the same as an
			// empty reply.
			return "-1";
		}
	}

	@Override
	protected String doInBackground(Integer... params) {
		return requestValidation(params);
	}

	@Override
	protected void onCancelled() {
		// Cancelling still closes the progress dialog that onPreExecute opened.
		activity.dismissProgressDialog();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		activity.dismissProgressDialog();
		Log.v("SPT", "result " + result);
		// "-1" or no entry shows the failure dialog. Other replies are read as numbers: 0 failed, 1
		// success, 2 already validated, anything else ignored.
		if("-1".equals(result) || "".equals(result)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getText(R.string.request_fail));
			builder.setTitle(activity.getText(R.string.hint));
			builder.setPositiveButton(activity.getText(R.string.ok), new ValidateErrorDismissListener(this));
			builder.create().show();
		}else{
			// parseInt expects a plain integer reply, e.g. "2" selects the already-validated hint.
			switch (Integer.parseInt(result)) {
			case 0:
				activity.showValidateHint(activity
						.getString(R.string.validate_fail));
				break;
			case 1:
				new AlertDialog.Builder(activity)
				.setTitle(R.string.hint)
				.setMessage(R.string.validate_successful)
				.setPositiveButton(
						R.string.ok,
						new ValidateSuccessListener(this)
					).show();
				
				break;
			case 2:
				activity.showValidateHint(activity
						.getString(R.string.mobile_validated));
			default:
				break;
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressDialog(
				activity.getResources().getString(R.string.hint), activity
						.getResources().getString(R.string.waiting_validate));
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		activity.progressDialog.setProgress(Integer.parseInt(values[0]));
		activity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}
}
