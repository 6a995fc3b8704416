/*
 * Asks the web service for the latest version off the UI thread. Back on the UI thread it stores
 * that version, compares it with the installed versionName and shows either an update offer or an
 * information message. onPreExecute shows the checking spinner and onPostExecute dismisses it, and
 * the offer's buttons lead to UpdateConfirmListener or RemindLaterListener.
 */
package com.ZenviRex.app.sync;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ZenviRex.app.R;

import soap.model.SoapObject;

final class VersionCheckTask extends AsyncTask {
    final UpdateChecker updater;
    
    VersionCheckTask(UpdateChecker updater) {
        this.updater = updater;
    }
    
    /**
     * Calls GetLatestVersion with no arguments and takes the response's first value; a null
     * response or one without attributes yields the empty string, which later means failure. The
     * pause of params[0] ms runs only after a non-null response.
     */
    private String fetchLatestVersion(Integer...params) {
    	String latestVersion = "";
    	
		WebServiceClient webService = new WebServiceClient(this.updater.context);
		SoapObject response = webService.call("GetLatestVersion", new String[] {}, new String[] {});
		if (response != null) {
		    if (response.attributeCount() > 0) {
		    	latestVersion = response.valueAt(0).toString();
			}
		    try {
		    	Thread.sleep(params[0]);
		    } catch (InterruptedException e) {
		    	e.printStackTrace();
		    }
	    }
		return latestVersion;
    }
    
    @Override
    protected final Object doInBackground(Object...params) {
    	// execute passes an Integer[] as the varargs array, so the cast holds.
    	return fetchLatestVersion((Integer[]) params);
    }
    
    
    @Override
    protected final void onCancelled() {
        // Cancellation only closes the spinner; nothing is stored and no prompt appears.
        updater.dismissDialog();
        super.onCancelled();
    }
    
    
    @Override
    protected final void onPostExecute(Object result) {
    	String latestVersion = (String) result;
        int intLatestVersion;
    	String currentVersion = "";
    	int intCurrentVersion;
    	
    	updater.dismissDialog();
        
    	// 获取当前版本号
		try {
			// On failure currentVersion stays empty, so all its groups count as 0 and any latest
			// version with a non-zero group counts as newer.
			currentVersion = updater.getVersionName();
		} catch (Exception e) {
			Log.v("GetVersionName", e.toString() + " " + e.getMessage());
		}
		
		Log.v("SPT", latestVersion + " = " + currentVersion);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(updater.context);
		SharedPreferences.Editor editor = preferences.edit();
		// An empty version means the check failed; it keeps the stored one.
		if (!"".equals(latestVersion)) editor.putString("Version", latestVersion);
		editor.commit(); // 应用提交
		
		// The versions are compared group by group (1.1 is newer than 1.0.9); anything but digits separates groups.
		String[] latestGroups = latestVersion.split("\\D+");
		String[] currentGroups = currentVersion.split("\\D+");
		intLatestVersion = 0;
		intCurrentVersion = 0;
		// Stops at the first group that differs; missing or empty groups count as 0, so 1.0 equals
		// 1.0.0. Example: 1.1 against 1.0.9 compares 1 with 1, then 1 with 0 and stops, leaving 1
		// and 0 for the check below.
		for (int i = 0; i < Math.max(latestGroups.length, currentGroups.length) && intLatestVersion == intCurrentVersion; i++) {
			intLatestVersion = (i < latestGroups.length && !"".equals(latestGroups[i]) ? Integer.parseInt(latestGroups[i]) : 0);
			intCurrentVersion = (i < currentGroups.length && !"".equals(currentGroups[i]) ? Integer.parseInt(currentGroups[i]) : 0);
		}
		
		Log.v("Trace", "intLatestVersion:" + intLatestVersion + " intCurrentVersion:" + intCurrentVersion);
		
		// Only a larger latest group offers the update; equal versions, an older server version
		// and a failed check all take the else branch.
		if (intCurrentVersion < intLatestVersion) {
			AlertDialog.Builder builder = new AlertDialog.Builder(updater.context);
			builder.setMessage(updater.context.getText(R.string.has_new_version) + latestVersion + "，" + updater.context.getText(R.string.want_download));
			builder.setTitle(updater.context.getText(R.string.hint));
			builder.setPositiveButton(updater.context.getText(R.string.ok), new UpdateConfirmListener(this));
			builder.setNegativeButton(updater.context.getText(R.string.cancel), new RemindLaterListener(this));
			builder.create().show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(updater.context);
			// An empty latest version selects the failure message instead of the already-latest
			// one.
			builder.setMessage(updater.context.getText("".equals(latestVersion) ? R.string.request_fail : R.string.already_latest_version));
			builder.setTitle(updater.context.getText(R.string.hint));
			builder.setPositiveButton(updater.context.getText(R.string.ok), new DismissClickListener(this));
			builder.create().show();
		}
        
        super.onPostExecute(result);
    }
    
    
    @Override
    protected final void onPreExecute() {
        // The spinner appears before the request starts; its Cancel button only closes it, so the
        // request keeps running and onPostExecute still shows its result.
        this.updater.showCheckingDialog();
        super.onPreExecute();
    }
    
    
    @Override
    protected final  void onProgressUpdate(Object... values) {
    	// Expects the same layout that DownloadTask publishes: index 0 is a numeric progress and
    	// index 1 the message.
    	String[] progress = (String[]) values;
        this.updater.progressDialog.setProgress(Integer.parseInt(progress[0]));
        this.updater.progressDialog.setMessage(progress[1]);
        super.onProgressUpdate(values);
    }
}
