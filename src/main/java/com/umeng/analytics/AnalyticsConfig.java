package com.umeng.analytics;

import android.content.Context;

import app.analytics.core.DeviceInfo;

/**
 * Settings that the app hands the library: its app key, its location and the session rules.
 */
public class AnalyticsConfig
{
	/**
	 * While set, an end with no recorded start is ignored.
	 */
	public static boolean ACTIVITY_DURATION_OPEN = true;

	/**
	 * A start within this many milliseconds of the last one, or of the last end, continues the
	 * same session.
	 */
	public static long kContinueSessionMillis = 30000L;

	private static String appkey;
	private static double[] location;

	public static void setAppkey(String key)
	{
		appkey = key;
	}

	/**
	 * The key set with setAppkey, else the one in the app's manifest meta-data, else null.
	 */
	public static String getAppkey(Context context)
	{
		return appkey != null ? appkey : DeviceInfo.getMetaDataString(context);
	}

	public static void setLocation(double latitude, double longitude)
	{
		location = new double[] { latitude, longitude };
	}

	/**
	 * {latitude, longitude}, or null when the app has set none.
	 */
	public static double[] getLocation()
	{
		return location;
	}
}
