/*
 * Background request for a registration verification code, plus the screen's reaction to the
 * reply. onPreExecute shows the activity's progress dialog. doInBackground calls the GetCode web
 * service with the activity's newUserId and mobile. onPostExecute hides the progress and,
 * depending on the reply, either stores validationCode and starts the resend timer or re-enables
 * the send button.
 */
package com.ZenviRex.app.activity;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.WebServiceClient;

import soap.model.SoapObject;

final class RegSendCodeTask extends AsyncTask
{

	RegSendCodeTask(RegActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * params[0] is the pause in milliseconds after a reply. Returns the first reply value, or ""
	 * when there is no reply or the reply has no attributes.
	 */
	private String requestCode(Integer params[])
	{
		WebServiceClient wc = new WebServiceClient(activity);
		String codename[] =
		{
			"userId", "mobile", "types"
		};
		// Values match the names above by position: userId from newUserId, mobile from the
		// activity, and types fixed at "0".
		String codevalue[] =
		{
			Integer.toString(activity.newUserId), activity.mobile, "0"
		};
		String code = "";
		SoapObject result = wc.call("GetCode", codename, codevalue);
		if (result != null)
		{
			if (result.attributeCount() > 0)
			{
				code = result.valueAt(0).toString();
			}
			try
			{
				// The pause runs on the background thread, so it delays onPostExecute and keeps
				// the progress dialog up. It is skipped when the call returns null.
				Thread.sleep(params[0].intValue());
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		return code;
	}

	@Override
	protected final Object doInBackground(Object params[])
	{
		// The cast relies on callers passing Integer arguments, as execute(Integer...) does. Any
		// other element type throws ClassCastException.
		return requestCode((Integer[])params);
	}

	@Override
	protected final void onCancelled()
	{
		// Cancelling hides the progress but leaves the send button and validationCode unchanged.
		activity.hideProgress();
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		final String reply = (String)result;
		Button requestButton;
		activity.hideProgress();
		requestButton = (Button)activity.findViewById(R.id.button_reg_send_code);
		// A reply longer than two characters counts as a sent code and is kept in validationCode. "4"
		// means the number already exists. Anything else, including "", is a failure that
		// re-enables the button.
		if (reply.length() > 2)
		{
			activity.validationCode = reply;
			Toast.makeText(activity, activity.getResources().getString(R.string.code_has_sent), Toast.LENGTH_LONG).show();
			activity.showHint(activity.getResources().getString(R.string.code_has_sent));
			EditText codeEdit = (EditText)activity.findViewById(R.id.edittext_reg_code);
			codeEdit.setFocusable(true);
			// sendCount grows only on a successful send; both failure branches leave it alone.
			activity.sendCount++;
			// Each success puts a new timer in activity.timer, replacing any earlier reference.
			activity.timer = new RegSendCodeTimer(activity);
			activity.timer.start();
		}
		else if ("4".equals(reply))
		{
			activity.validationCode = "";
			activity.showHint(activity.getResources().getString(R.string.mobile_exist));
			requestButton.setText(activity.getResources().getString(R.string.send_code));
			requestButton.setEnabled(true);
		}
		else
		{
			if ("5".equals(reply))
			{
			}
			activity.validationCode = "";
			activity.showHint(activity.getResources().getString(R.string.send_code_fail));
			requestButton.setText(activity.getResources().getString(R.string.send_code));
			requestButton.setEnabled(true);
		}
		super.onPostExecute(reply);
	}

	@Override
	protected final void onPreExecute()
	{
		activity.showProgress(activity.getResources().getString(R.string.hint), activity.getResources().getString(R.string.waiting_send_code));
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(Object progress[])
	{
		String[] values = (String[])progress;
		// values[0] must parse as an integer and values[1] is the message; a non-numeric first
		// value throws NumberFormatException.
		activity.progressDialog.setProgress(Integer.parseInt(values[0]));
		activity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}

	final RegActivity activity;
}
