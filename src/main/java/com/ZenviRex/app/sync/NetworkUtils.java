/*
 * A single static check: asks the connectivity service for the active network and reports whether
 * one exists and is available.
 */
package com.ZenviRex.app.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

	/**
	 * 当前是否有可用的网络；没有活动网络(null)与网络不可用同样返回false
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable();
	}
}
