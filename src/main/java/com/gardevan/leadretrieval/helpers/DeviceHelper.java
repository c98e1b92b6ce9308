package com.gardevan.leadretrieval.helpers;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device identifiers sent at login and shown on the device-info screen. Each getter returns null
 * when the platform refuses the value (no permission, no radio, API 29+ for the IMEI) or the
 * context is null; none of them throws.
 */
public class DeviceHelper {

	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				return telephonyManager.getImei();
			}
			return telephonyManager.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Since API 23 the platform answers 02:00:00:00:00:00 instead of the real address.
	 */
	public static String getWifiMACAddress(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}
}
