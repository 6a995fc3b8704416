/*
 * Registers this device with the server and returns the device id the server assigns. getDeviceId
 * collects device and account identifiers and puts a fixed fallback in place of each missing one.
 * It sends them to the GetDevice web service through WebServiceClient and reads the id from the
 * reply.
 */
package com.ZenviRex.app.sync;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import soap.model.SoapObject;

/**
 * Deals with the user info on device
 */
public final class DeviceInfo 
{
	/**
	 * Returns the device info uniquely identify an user
	 * 
	 * @param context
	 * @return the device id returned by the server, or an empty string
	 */
	public static String getDeviceId(Context context) 
	{
		
		String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if (uid == null) {
			uid = "";
		}
		
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		String imei = telephonyManager.getDeviceId();
		if (imei == null) {
			imei = "";
		}
		
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();
		if (mac == null) {
			mac = "00:00:00:00:00:00";
		}
		
		String sim = telephonyManager.getLine1Number();
		if (sim == null) {
			sim = "00000000000";
		}
		
		// The OS string is "Android" plus the release, so release 4.0 gives "Android 4.0"; with no
		// release it is just "Android".
		String os = Build.VERSION.RELEASE;
		if (os == null) {
			os = "Android";
		} else {
			os = "Android " + os;
		}
		
		String model = Build.MODEL;
		if (model == null) {
			model = "";
		}
		
		String appType = AppUtils.getConfig(context, "AppType");
		String appVersion = "1.0.0";
		try {
			appVersion = new UpdateChecker(context).getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Dots are removed before sending, so version 1.2.3 goes out as 123 and the fallback 1.0.0
		// goes out as 100.
		appVersion = appVersion.replace(".", "");

		String deviceId = "";

		SoapObject response = new WebServiceClient(context).call("GetDevice", 
				new String[]{"uid", "mac", "imei", "sim", "os", "model", "appType", "appVersion"},  
				new String[]{ uid,   mac,   imei,   sim,   os,   model,   appType,   appVersion});
		
		// WebServiceClient.call returns null on any failure; in that case, and on an empty reply,
		// the method returns an empty string instead of throwing.
		if (response != null && response.attributeCount() > 0) {
			deviceId = response.valueAt(0).toString();
		}

		Log.v("Trace", "SPT Device getDeviceId:" + deviceId + 
											   " uid:" + uid + 
											   " mac:" + mac + 
											   " imei:" + imei + 
											   " sim:" + sim + 
											   " os:" + os + 
											   " model:" + model + 
											   " appType:" + appType + 
											   " appVersion:" + appVersion);

		return deviceId;
	}
}
