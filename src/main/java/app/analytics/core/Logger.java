/*
 * Wraps android.util.Log per level, and every method stays silent unless debugEnabled is true. The
 * WithException variants put the exception's text first, then a decoded separator, the message and
 * a decoded trailing character. The error and warning variants also log each stack frame on its
 * own line after a decoded prefix. All separators come from decodeString over this class's own
 * table.
 */
package app.analytics.core;

import android.util.Log;

public class Logger
{
	/**
	 * Global switch checked on every call; with the default false, nothing is logged.
	 */
	public static boolean debugEnabled = false;

	/**
	 * Separate from DeviceInfo's table; slices are chosen per call with their own keys.
	 */
	private static short[] encodedChars = {3324, 3302, 3302, 3229, 6521, 2250, 2256, 2256, 2219, 4864, 3111, 3111, 3111, 3111, 3111, 3111, 3111, 3111, 3174, 3187, 3086, 3111, 9421, 9431, 9431, 9388, 5205, 1322, 1328, 1328, 1355, 5012, 862, 836, 836, 831, 2617, 7074, 7074, 7074, 7074, 7074, 7074, 7074, 7074, 7139, 7158, 7051, 7074};

	public static void info(String tag, String msg)
	{
		if (debugEnabled)
			Log.i(tag, msg);
	}

	public static void infoWithException(String tag, String msg, Exception e)
	{
		if (debugEnabled) {
			Log.i(tag, new StringBuilder(e.toString()).append(decodeString(0, 4, 3270)).append(msg).append(decodeString(4, 5, 6436)).toString());
		}
	}

	public static void error(String tag, String msg)
	{
		if (debugEnabled)
			Log.e(tag, msg);
	}

	public static void errorWithException(String tag, String msg, Exception e)
	{
		if (debugEnabled) {
			// Line layout: exception text, a four-character separator, the message, then one
			// closing character.
			Log.e(tag, new StringBuilder(e.toString()).append(decodeString(5, 9, 2288)).append(msg).append(decodeString(9, 10, 4957)).toString());

			// Writes one Log.e line per stack element, each prefixed by a twelve-character decoded
			// string.
			for (int i = 0; i < e.getStackTrace().length; i++) {
				Log.e(tag, new StringBuilder(decodeString(10, 22, 3079)).append(e.getStackTrace()[i].toString()).toString());
			}
		}
	}

	public static void debug(String tag, String msg)
	{
		if (debugEnabled)
			Log.d(tag, msg); 
	}

	public static void debugWithException(String tag, String msg, Exception e)
	{
		if (debugEnabled) {
			Log.d(tag, new StringBuilder(e.toString()).append(decodeString(22, 26, 9463)).append(msg).append(decodeString(26, 27, 5128)).toString());
		}
	}

	public static void verbose(String tag, String msg)
	{
		if (debugEnabled)
			Log.v(tag, msg); 
	}

	public static void verboseWithException(String tag, String msg, Exception e)
	{
		if (debugEnabled) {
			Log.v(tag, new StringBuilder(e.toString()).append(decodeString(27, 31, 1296)).append(msg).append(decodeString(31, 32, 5065)).toString());
		}
	}

	public static void warning(String tag, String msg)
	{
		if (debugEnabled)
			Log.w(tag, msg); 
	}

	public static void warningWithException(String tag, String msg, Exception e)
	{
		if (debugEnabled) {
			Log.w(tag, new StringBuilder(e.toString()).append(decodeString(32, 36, 868)).append(msg).append(decodeString(36, 37, 2660)).toString());

			// Same per-frame output as errorWithException, at warning level.
			for (int i = 0; i < e.getStackTrace().length; i++) {
				Log.w(tag, new StringBuilder(decodeString(37, 49, 7042)).append(e.getStackTrace()[i].toString()).toString());
			}
		}
	}

	// Each character of the slice is XORed with the key.
	private static String decodeString(int from, int to, int key) {
		// Same slicing rule as DeviceInfo: from inclusive, to exclusive.
		int len = to - from;
		char[] result = new char[len];

		for (int i = 0; i < len; i++) {
			result[i] = (char)(encodedChars[from + i] ^ key);
		}

		return new String(result);
	}
}
