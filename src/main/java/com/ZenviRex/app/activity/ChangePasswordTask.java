/*
 * Changes the user's password through the ChangePassword SOAP call on a worker thread, with a
 * progress dialog open on the activity. The old and new passwords come from the screen's two edit
 * fields. The reply code is turned into UI in onPostExecute: an error alert, an inline hint, or a
 * success alert that leads to LoginActivity. The dialog listeners it creates keep a reference to
 * this task so they can reach its activity.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.WebServiceClient;

import soap.model.SoapObject;

final class ChangePasswordTask extends AsyncTask
{
	ChangePasswordTask(ChangePasswordActivity activitys)
	{
		activity = activitys;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		// The caller must pass Integer parameters whose first element is a delay in milliseconds.
		String result = changePassword((Integer[]) params);		
		return result;
	}
	
	private String changePassword(Integer[] duration)
	{
		String result = "";
		
		EditText oldPasswordEdit = (EditText) activity.findViewById(R.id.edittext_change_password_old_password);
		EditText newPasswordEdit = (EditText) activity.findViewById(R.id.edittext_change_password_new_password);
		String oldPassword = oldPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();
		
		WebServiceClient webService = new WebServiceClient(activity);
		String[] names = new String[]{"userId", "password", "newPassword"};
		// The activity's userId is already a String here and is sent together with both passwords
		// as typed.
		String[] values = new String[]{ activity.userId, oldPassword, newPassword };
		SoapObject items = webService.call("ChangePassword", names, values);
		if(items != null)
		{
			if(items.attributeCount() > 0)
			{
				// The first returned value is the reply code: "1" means changed, "0" means
				// refused, and "-1" or an empty string leads to the request-failed alert.
				result = items.valueAt(0).toString();
			}

			try
			{
				// After a reply arrives, waits duration[0] milliseconds before returning, which
				// holds back onPostExecute by that amount. There is no wait when the call returned
				// null. An interrupt is only logged, and the result is still returned.
				Thread.sleep(duration[0]);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onPreExecute()
	{
		activity.showProgress(
				activity.getResources().getString(R.string.hint),
				activity.getResources().getString(R.string.waiting_change_password));

		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... params)
	{
		String[] values = (String[]) params;
		activity.progressDialog.setProgress(Integer.parseInt(values[0]));
		activity.progressDialog.setMessage(values[1]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		String resultString = (String) result;
		// Closes the dialog before any alert or hint is shown.
		activity.dismissProgress();
		
		Log.v("SPT", "result " + resultString);
		// An empty result means the service could not be reached
		if("-1".equals(resultString) || "".equals(resultString))
		{
			AlertDialog alertDialog;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getText(R.string.request_fail));
			builder.setTitle(activity.getText(R.string.hint));
			builder.setPositiveButton(activity.getText(R.string.ok), new ChangePasswordDismissListener(this));
			alertDialog = builder.create();
			alertDialog.show();
		}
		else
		{
			// Numeric codes other than 0 and 1 match no case, so no message is shown for them.
			switch(Integer.parseInt(resultString))
			{
			case 0:
				activity.showHint(activity.getString(R.string.change_password_fail));				
				break;
			case 1:
				SharedPreferences sharedPed = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = sharedPed.edit();
				// Clears the stored "Loged" flag before the success alert offers the way to
				// LoginActivity.
				editor.putString("Loged", "0");					
				editor.commit();
				new AlertDialog.Builder(activity)							
					.setTitle(R.string.hint)
					.setMessage(R.string.change_password_successful)
					.setPositiveButton(R.string.ok, new ChangePasswordLoginListener(this)).show();
				break;
			}		
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled()
	{
		// Cancelling also closes the dialog, since onPostExecute does not run in that case.
		activity.dismissProgress();
		super.onCancelled();
	}
	
	final ChangePasswordActivity activity;
}
