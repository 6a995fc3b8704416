/*
 * Web view client that shows a progress dialog while an answer page loads and keeps every link
 * inside the web view. The dialog lives in activity.progressDialog. It is created when a page
 * starts and cancelled and cleared when the page finishes.
 */
package com.ZenviRex.app.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AnswerWebViewClient extends WebViewClient
{

	AnswerWebViewClient(AnswerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		if (activity.progressDialog != null)
		{
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		// An existing dialog is reused, so a page that starts before the previous one finishes
		// does not stack a second dialog.
		if (activity.progressDialog == null)
		{
			activity.progressDialog = new ProgressDialog(activity);
		}
		activity.progressDialog.show();
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String url)
	{
		webview.loadUrl(url);
		return true;
	}
	
	final AnswerActivity activity;
}
