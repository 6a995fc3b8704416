/*
 * Default Chrome client for the answering web view that only keeps a reference to its activity.
 */
package com.ZenviRex.app.activity;

import android.webkit.WebChromeClient;

final class AnswerWebChromeClient extends WebChromeClient
{

	AnswerWebChromeClient(AnswerActivity activity)
	{
		this.activity = activity;
	}
	
	final AnswerActivity activity;
}
