/*
 * Owns the single progress dialog shared by the update flow: checkVersion starts a
 * VersionCheckTask with a 300 ms pause, and the tasks call showCheckingDialog, showDownloadDialog
 * and dismissDialog on this object. Both show methods build a dialog only while progressDialog is
 * null, so the style of whichever runs first stays until dismissDialog clears the field; a later
 * call only re-shows it.
 */
package com.ZenviRex.app.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ZenviRex.app.R;

public final class UpdateChecker {
	final Context context;
	ProgressDialog progressDialog = null;
	/**
	 * Maximum of the horizontal bar in 10240-byte blocks, set by DownloadTask before it calls
	 * showDownloadDialog.
	 */
	int progressMax = 0;
	
	public UpdateChecker(Context context) {
		this.context = context;
	}
	
	public final void checkVersion() {
	    VersionCheckTask task = new VersionCheckTask(this);
	    task.execute(new Integer[] {300});
	}
	
	public final void showCheckingDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(R.string.check_version);
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setMessage(context.getResources().getString(R.string.checking_version));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setButton(context.getResources().getString(R.string.cancel), new DismissDialogListener(this));
		}
		
		progressDialog.show();
	}
	
	public final void showDownloadDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this.context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(R.string.download);
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setMessage(context.getResources().getString(R.string.downloading_app));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setButton(context.getResources().getString(R.string.cancel), new CancelUpdateDownloadListener(this));
		}
		
		progressDialog.setMax(progressMax);
		progressDialog.show();
	}
	
	public final void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Throws NameNotFoundException if the package lookup fails; VersionCheckTask catches it and
	 * then compares against an empty version.
	 */
	public final String getVersionName() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
