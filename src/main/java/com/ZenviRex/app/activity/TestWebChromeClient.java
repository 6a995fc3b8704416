/*
 * Default Chrome client for the test web view that only keeps a reference to its activity.
 */
package com.ZenviRex.app.activity;

import android.webkit.WebChromeClient;

final class TestWebChromeClient extends WebChromeClient
{

    TestWebChromeClient(TestActivity activity)
    {
        this.activity = activity;
    }

    final TestActivity activity;
}
