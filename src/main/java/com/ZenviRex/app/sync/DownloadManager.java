/*
 * Holds the state of one attachment download and its progress dialog. The constructor encodes
 * spaces in the URL, sets the thread count to five and opens a writable database. startDownload
 * then runs an AttachmentDownloadTask over this object. showProgress and dismissProgress manage a
 * single dialog, and its cancel button closes it.
 */
package com.ZenviRex.app.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ZenviRex.app.R;

/**
 * Manages attachment downloading activities
 */
public final class DownloadManager 
{
	final String encodedUrl;

	final Context context;
	
	final int threadCount;
	
	final String fileName;
	
	final String[] params;

	int downloadedBytes = 0;	

	int totalBytes = 0;

	int blockSize;

	int remainder;

	int attachmentId = 0;

	DatabaseHelper dbHelper = null;
	
	SQLiteDatabase database = null;

	ProgressDialog progressDialog = null;
	
	private int maxProgress = 100;

	/**
	 * Constructs download manager
	 * 
	 * @param context
	 * @param url
	 * @param fileName
	 * @param params
	 */
	public DownloadManager(Context context, String url, String fileName, String[] params) {
		this.context = context;
		// Only spaces are encoded, so "a b.pdf" becomes "a%20b.pdf"; all other characters pass
		// through unchanged.
		this.encodedUrl = url.replace(" ", "%20");
		this.threadCount = 5;
		this.fileName = fileName;
		this.params = params;
		
		this.dbHelper = new DatabaseHelper(this.context);
		this.database = dbHelper.getWritableDatabase();
	}

	/**
	 * Starts download task
	 */
	public final void startDownload() 
	{
		new AttachmentDownloadTask(this).execute(100);
	}
	
	/**
	 * Shows a download progress dialog
	 */
	public final void showProgress() 
	{
		// The dialog is built once and reused; later calls only reset its maximum and show it
		// again.
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this.context);
			
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);    
			this.progressDialog.setTitle(R.string.download_attachment);    
			this.progressDialog.setIcon(R.drawable.icon);    
			this.progressDialog.setMessage(this.context.getResources().getString(R.string.waiting_download));    
			this.progressDialog.setIndeterminate(false);    
            this.progressDialog.setCancelable(true);  
            this.progressDialog.setButton(this.context.getResources().getString(R.string.cancel), 
            		new CancelDownloadListener(this)); 
		}
		
		this.progressDialog.setMax(this.maxProgress);
		this.progressDialog.show();    
	}
	
	/**
	 * Dismisses the progress dialog
	 */
	public final void dismissProgress() 
	{
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			// Clearing the field makes the next showProgress build a new dialog instead of reusing
			// the dismissed one.
			this.progressDialog = null;
		}
	}
}
