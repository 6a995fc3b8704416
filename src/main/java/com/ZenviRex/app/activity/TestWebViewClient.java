/*
 * Web view client for the test screen that works the same way as the answering one. It shows
 * activity.progressDialog when a page starts and cancels and clears it when loading finishes.
 */
package com.ZenviRex.app.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TestWebViewClient extends WebViewClient
{

	TestWebViewClient(TestActivity activity)
	{
		this.activity = activity;
	}

	public final void onPageFinished(WebView webview, String s)
	{
		if (activity.progressDialog != null)
		{
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}

	public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
	{
		if (activity.progressDialog == null)
		{
			activity.progressDialog = new ProgressDialog(activity);
		}
		activity.progressDialog.show();
	}

	/**
	 * Returning true tells the web view this code handled the URL, which it has done by loading it
	 * in the same view.
	 */
	public final boolean shouldOverrideUrlLoading(WebView webView, String url)
	{
		webView.loadUrl(url);
		return true;
	}

	final TestActivity activity;
}
