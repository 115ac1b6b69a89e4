/*
 * Collects device, app, network, locale, screen and date facts through static helpers that take an
 * Android Context or plain values and return strings, arrays, booleans or numbers. Most helpers
 * catch their own exceptions and fall back to an empty string, null, a default number or a decoded
 * fallback text, logging through Logger, which writes only when its debug flag is on. Service
 * names, permission names, file paths, date patterns, keys and log messages are rebuilt at call
 * time by decodeString from slices of the shared encodedChars table. getDeviceId chains three
 * identifier sources in order, and getEncodedDeviceId hands its result to DeviceIdEncoder.
 */
package app.analytics.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class DeviceInfo 
{
	/**
	 * Whole hours returned by getTimeZoneOffsetHours when the calendar lookup throws.
	 */
	public static final int defaultTimeZoneOffset = 8;
	/**
	 * Returned by getVersionCode and getVersionName when the package lookup fails.
	 */
	public static final String empty = "";

	/**
	 * Shared table sliced by decodeString; each call site passes its own start, end and key, so
	 * editing or reordering any entry changes every string whose slice covers it.
	 */
	private static short[] encodedChars = {7389, 7298, 7296, 7325, 7313, 7389, 7313, 7298, 7303, 7323, 7324, 7316, 7325, 7223, 7195, 7169, 7192, 7184, 7252, 7194, 7195, 7168, 7252, 7174, 7185, 7189, 7184, 7252, 7186, 7174, 7195, 7193, 7252, 7186, 7197, 7192, 7185, 7252, 7259, 7172, 7174, 7195, 7191, 7259, 7191, 7172, 7169, 7197, 7194, 7186, 7195, 9665, 9709, 9719, 9710, 9702, 9634, 9708, 9709, 9718, 9634, 9709, 9714, 9703, 9708, 9634, 9700, 9707, 9710, 9703, 9634, 9645, 9714, 9712, 9709, 9697, 9645, 9697, 9714, 9719, 9707, 9708, 9700, 9709, 145, 145, 145, 145, 197, 165, 165, 197, 140, 140, 200, 160, 160, 210, 133, 133, 210, 155, 155, 817, 817, 817, 817, 869, 773, 773, 869, 812, 812, 872, 768, 768, 882, 805, 805, 882, 827, 827, 1015, 987, 961, 984, 976, 916, 986, 987, 960, 916, 966, 977, 981, 976, 916, 979, 964, 961, 916, 989, 986, 978, 987, 966, 910, 3008, 3010, 3032, 3011, 3033, 3016, 3017, 1343, 1343, 1343, 1343, 1387, 1291, 1291, 1387, 1314, 1314, 1449, 1457, 1462, 1463, 1468, 3012, 3045, 2986, 3011, 3015, 3023, 3011, 2980, 1008, 1023, 1013, 995, 1022, 1016, 1013, 959, 993, 1012, 995, 1020, 1016, 994, 994, 1016, 1022, 1023, 959, 963, 980, 976, 981, 974, 961, 985, 990, 991, 980, 974, 962, 965, 976, 965, 980, 5542, 5505, 5513, 5516, 5509, 5508, 5568, 5524, 5519, 5568, 5524, 5505, 5515, 5509, 5568, 5517, 5505, 5507, 5568, 5505, 5523, 5568, 5545, 5549, 5541, 5545, 5582, 5568, 5556, 5522, 5529, 5568, 5524, 5519, 5568, 5525, 5523, 5509, 5568, 5555, 5509, 5507, 5525, 5522, 5509, 5582, 5537, 5550, 5540, 5554, 5551, 5545, 5540, 5567, 5545, 5540, 5568, 5513, 5518, 5523, 5524, 5509, 5505, 5508, 5582, 9546, 9541, 9551, 9561, 9540, 9538, 9551, 9588, 9538, 9551, 9424, 9426, 9411, 9459, 9426, 9409, 9438, 9428, 9426, 9470, 9427, 9357, 9367, 9444, 9426, 9428, 9410, 9413, 9426, 9369, 9462, 9465, 9459, 9445, 9464, 9470, 9459, 9448, 9470, 9459, 9357, 9367, 1999, 2007, 2000, 2001, 2010, 796, 770, 773, 783, 772, 796, 3118, 732, 723, 729, 719, 722, 724, 729, 659, 717, 728, 719, 720, 724, 718, 718, 724, 722, 723, 659, 764, 766, 766, 760, 750, 750, 738, 755, 760, 745, 746, 754, 751, 758, 738, 750, 745, 764, 745, 760, 6162, 6174, 6175, 6175, 6164, 6162, 6149, 6168, 6151, 6168, 6149, 6152, 9384, 9366, 9426, 9401, 9366, 5513, 5628, 5524, 5512, 5628, 6725, 6779, 6719, 6740, 6779, 5791, 5779, 5778, 5778, 5785, 5791, 5768, 5781, 5770, 5781, 5768, 5765, 9189, 9202, 9202, 9199, 9202, 9120, 9193, 9198, 9120, 9191, 9189, 9204, 9172, 9193, 9197, 9189, 9178, 9199, 9198, 9189, 9030, 9085, 9080, 9085, 9084, 9060, 9085, 1610, 1629, 1629, 1600, 1629, 1551, 1606, 1601, 1551, 1608, 1610, 1627, 1635, 1600, 1612, 1614, 1603, 1610, 1638, 1601, 1609, 1600, 2109, 2065, 2059, 2066, 2074, 2142, 2064, 2065, 2058, 2142, 2060, 2075, 2079, 2074, 2142, 2091, 2099, 2107, 2096, 2105, 2081, 2111, 2094, 2094, 2101, 2107, 2087, 2142, 2067, 2075, 2058, 2079, 2131, 2074, 2079, 2058, 2079, 2142, 2072, 2060, 2065, 2067, 2142, 2111, 2064, 2074, 2060, 2065, 2071, 2074, 2099, 2079, 2064, 2071, 2072, 2075, 2061, 2058, 2128, 2054, 2067, 2066, 2128, 382, 358, 366, 357, 364, 372, 362, 379, 379, 352, 366, 370, 8404, 8394, 8389, 8394, 6936, 6935, 6941, 6923, 6934, 6928, 6941, 6999, 6921, 6940, 6923, 6932, 6928, 6922, 6922, 6928, 6934, 6935, 6999, 6968, 6970, 6970, 6972, 6954, 6954, 6950, 6958, 6960, 6975, 6960, 6950, 6954, 6957, 6968, 6957, 6972, 658, 702, 676, 701, 693, 753, 703, 702, 677, 753, 694, 692, 677, 753, 700, 688, 690, 753, 688, 693, 693, 675, 692, 674, 674, 767, 650, 703, 702, 753, 673, 692, 675, 700, 696, 674, 674, 696, 702, 703, 753, 688, 703, 693, 675, 702, 696, 693, 767, 673, 692, 675, 700, 696, 674, 674, 696, 702, 703, 767, 656, 658, 658, 660, 642, 642, 654, 646, 664, 663, 664, 654, 642, 645, 656, 645, 660, 1960, 1924, 1950, 1927, 1935, 1995, 1925, 1924, 1951, 1995, 1932, 1934, 1951, 1995, 1926, 1930, 1928, 1995, 1930, 1935, 1935, 1945, 1934, 1944, 1944, 1989, 9028, 7688, 7731, 7734, 7731, 7730, 7722, 7731, 8664, 8646, 8641, 8651, 8640, 8664, 8082, 8083, 8082, 8095, 8083, 8081, 8076, 8093, 8072, 8107, 8085, 8088, 8072, 8084, 8108, 8085, 8068, 8089, 8080, 8079, 3739, 3738, 3739, 3734, 3738, 3736, 3717, 3732, 3713, 3773, 3728, 3740, 3730, 3741, 3713, 3749, 3740, 3725, 3728, 3737, 3718, 1242, 1229, 1225, 1228, 1160, 1242, 1229, 1243, 1223, 1220, 1245, 1244, 1217, 1223, 1222, 1160, 1230, 1225, 1217, 1220, 4221, 4197, 4194, 4195, 4200, 5156, 5171, 5175, 5170, 5238, 5173, 5175, 5156, 5156, 5183, 5171, 5156, 5238, 5168, 5175, 5183, 5178, 1814, 1837, 1832, 1837, 1836, 1844, 1837, 6753, 6733, 6743, 6734, 6726, 6658, 6732, 6733, 6742, 6658, 6736, 6727, 6723, 6726, 6658, 6775, 6767, 6759, 6764, 6757, 6781, 6753, 6762, 6755, 6764, 6764, 6759, 6766, 6658, 6735, 6727, 6742, 6723, 6671, 6726, 6723, 6742, 6723, 6658, 6724, 6736, 6733, 6735, 6658, 6755, 6732, 6726, 6736, 6733, 6731, 6726, 6767, 6723, 6732, 6731, 6724, 6727, 6737, 6742, 6668, 6746, 6735, 6734, 6668, 708, 732, 724, 735, 726, 718, 722, 729, 720, 735, 735, 724, 733, 4687, 4724, 4721, 4724, 4725, 4717, 4724, 6426, 6429, 6421, 6416, 6492, 6408, 6419, 6492, 6414, 6425, 6429, 6424, 6492, 6409, 6415, 6425, 6414, 6492, 6431, 6419, 6418, 6426, 6421, 6427, 6492, 6416, 6419, 6431, 6429, 6416, 6425, 2279, 2194, 2298, 2278, 2194, 724, 746, 686, 709, 746};


	/**
	 * Fully qualified class name, used as the tag for every Logger call here.
	 */
	protected static final String TAG = DeviceInfo.class.getName();

	/**
	 * True when the package manager resolves the named package; NameNotFoundException is swallowed
	 * and reported as false, and the fetched info is discarded.
	 */
	public static boolean isPackageInstalled(String name, Context context)
	{
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {}
		return false;
	} 

	/**
	 * Compares full locale strings, so only the exact language and country of Locale.CHINA match;
	 * a bare "zh" or another region gives false.
	 */
	public static boolean isChineseLocale(Context context)
	{
		return context.getResources().getConfiguration().locale.toString().equals(Locale.CHINA.toString());
	}

	/**
	 * Only portrait gives true; landscape and undefined orientations give false.
	 */
	public static boolean isPortrait(Context context)
	{
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Reads this app's own package info and turns versionCode into decimal text, for example 42
	 * becomes "42".
	 */
	public static String getVersionCode(Context context)
	{
		try
		{
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		}
		catch (PackageManager.NameNotFoundException e)
		{}
		return empty;
	}

	public static String getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{}
		return empty;
	}

	/**
	 * Checks the named permission against this app's own package, not the caller's.
	 */
	public static boolean hasPermission(Context context, String name)
	{
		return context.getPackageManager().checkPermission(name, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getAppName(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		// Stays null when the lookup throws, which makes the method return "" instead of a label.
		ApplicationInfo applicationInfo = null;
		try
		{
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{}
		return applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo).toString() : "";
	}

	/**
	 * Returns {vendor, renderer} from the GL context, or an empty array after logging any
	 * exception, so callers must check the length before indexing.
	 */
	public static String[] getGlInfo(GL10 gl)
	{
		try
		{
			return new String[] { gl.glGetString(GL10.GL_VENDOR), gl.glGetString(GL10.GL_RENDERER) };
		}
		catch (Exception e)
		{
			Logger.errorWithException(TAG, decodeString(122, 147, 948), e);
		}
		return new String[0];
	}

	/**
	 * Decoded once, when the class is first loaded, from its own slice of the table.
	 */
	public static String sentinelA = decodeString(895, 900, 2261);
	/**
	 * Reads only the first line of a fixed file and keeps the text after the first colon, trimmed:
	 * "name : value" gives "value"; with no colon, indexOf returns -1, so the whole trimmed line
	 * is kept.
	 */
	public static String readFirstLineValue()
	{
		BufferedReader br = null;
		String line = null;

		try {
			FileReader fr = new FileReader(decodeString(0, 13, 7410));
			try {
				br = new BufferedReader(fr, 1024);
				line = br.readLine();
				br.close();
				fr.close();
			} catch (IOException e) {
				Logger.errorWithException(TAG, decodeString(13, 51, 7284), e);
			}
		} catch (FileNotFoundException e) {
			Logger.errorWithException(TAG, decodeString(51, 84, 9602), e);
		}

		// line stays null when the file is missing, a read fails or the file is empty, and all of
		// these give "".
		if (line != null) {
			return line.substring(line.indexOf(':') + 1).trim();
		} else {
			return "";
		}
	}

	public static String sentinelB = decodeString(900, 905, 643);
	/**
	 * Tries three sources in order, each only if the previous one left the value null or empty:
	 * the telephony device ID when the permission is held, the Wi-Fi MAC from getMacAddress2, then
	 * a secure settings value. The result can still be null or empty.
	 */
	public static String getDeviceId(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(decodeString(164, 169, 1497));
		String warningStr = decodeString(169, 177, 2954);

		// A null manager is only logged; if the permission is then granted, the call below throws
		// and the catch sets the ID to "", which leads to the MAC fallback.
		if (telephonyManager == null) {
			Logger.warning(TAG, warningStr);
		}

		String deviceId;
		try {
			deviceId = hasPermission(context, decodeString(177, 212, 913))
					   ? telephonyManager.getDeviceId()
					   : "";
		} catch (Exception e) {
			Logger.warningWithException(TAG, warningStr, e);
			deviceId = "";
		}

		// TextUtils.isEmpty treats null and "" alike, so both move on to the next source.
		if (TextUtils.isEmpty(deviceId)) {
			Logger.warning(TAG, warningStr);
			deviceId = getMacAddress2(context);
		}

		if (TextUtils.isEmpty(deviceId)) {
			Logger.warning(TAG, decodeString(212, 277, 5600));
			// The settings value is logged and returned as is, even when null.
			deviceId = Settings.Secure.getString(context.getContentResolver(), decodeString(277, 287, 9515));
			Logger.info(TAG, new StringBuilder(decodeString(287, 319, 9399)).append(deviceId).toString());
		}

		return deviceId;
	}

	public static String getEncodedDeviceId(Context context)
	{
		// Passes the ID straight through, so an empty or null ID from getDeviceId reaches the
		// encoder unchanged.
		return DeviceIdEncoder.encode(getDeviceId(context));
	}

	/**
	 * Returns the operator name, or "" when the service is null or any call throws.
	 */
	public static String getNetworkOperatorName2(Context context)
	{
		try
		{		
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(decodeString(319, 324, 1983));
			if (telephonyManager == null)
				return "";
			return telephonyManager.getNetworkOperatorName();
		}
		catch (Exception e)
		{			
			e.printStackTrace();
		}

		return "";
	}

	public static String getScreenResolution(Context context)
	{
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager)context.getSystemService(decodeString(324, 330, 875));
			windowManager.getDefaultDisplay().getMetrics(dm);

			int width = dm.widthPixels;
			int height = dm.heightPixels;

			// Height comes first, then a one-character separator, then width, from the raw
			// metrics: 1080 wide by 1920 high gives "1920", the separator, "1080". Unlike
			// getScreenSize, the order follows the current orientation.
			return new StringBuilder(String.valueOf(height)).append(decodeString(330, 331, 3076)).append(String
					   .valueOf(width)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String[] getNetworkType(Context context)
	{
		// Slot 0 holds the connection label and slot 1 the mobile subtype name; both stay "" when
		// the permission is missing, the service is null, nothing is connected or anything throws.
		String[] networkName = new String[]{"", ""};

		try
		{
			if (context.getPackageManager().checkPermission(decodeString(331, 370, 701), context.getPackageName()) != PackageManager.PERMISSION_GRANTED)
			{
				networkName[0] = "";
				return networkName;
			}

			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(decodeString(370, 382, 6257));
			if (connectivityManager == null)
			{
				networkName [0] = "";
				return networkName;
			}

			// Wi-Fi is checked before mobile, so Wi-Fi wins when both are connected.
			if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
			{
				networkName[0] = decodeString(382, 387, 9471);
				return networkName;
			}

			// getNetworkInfo returns null for a network type the device lacks; the resulting
			// exception lands in the catch and both slots stay "".
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
			{
				networkName[0] = decodeString(387, 392, 5563);
				// The subtype name is filled only on the mobile path, never for Wi-Fi.
				networkName[1] = networkInfo.getSubtypeName();
				return networkName;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return networkName;
	}

	public static boolean isWifiConnected(Context context)
	{
		// An empty slot 0 never equals the decoded label, so no connection or a failed lookup
		// gives false.
		String networkType = getNetworkType(context)[0];
		return decodeString(392, 397, 6674).equals(networkType);
	}

	/**
	 * A failed check counts as available: any exception returns true, while a missing active
	 * network returns false.
	 */
	public static boolean isNetworkAvailable(Context context) 
	{
		try 
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(decodeString(397, 409, 5884));
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) 
			{
				return networkInfo.isConnectedOrConnecting();
			}
			return false;
		} 
		catch (Exception e) 
		{}

		return true;
	}

	public static boolean isExternalStorageMounted()
	{
		return Environment.getExternalStorageState().equals(decodeString(147, 154, 2989));
	}

	public static int getTimeZoneOffsetHours(Context context)
	{
		try
		{
			Calendar calendar = Calendar.getInstance(getLocale(context));
			if (calendar != null)
			{
				// getRawOffset is in milliseconds without daylight saving; integer division
				// truncates toward zero, so +5:30 (19,800,000 ms) gives 5 and -3:30 gives -3.
				return calendar.getTimeZone().getRawOffset() / 3600000;
			}
		}
		catch (Exception e)
		{
			Logger.infoWithException(TAG, decodeString(409, 429, 9088), e);
		}
		return defaultTimeZoneOffset;
	}

	public static String[] getCountryAndLanguage(Context context)
	{
		// Slot 0 is the country, slot 1 the language; if an exception is thrown first, slots can
		// remain null.
		String[] info = new String[2];
		try 
		{
			Locale locale = getLocale(context);
			if (locale != null)
			{
				info[0] = locale.getCountry();
				info[1] = locale.getLanguage();

			}

			// Each empty part is replaced by the same decoded default text.
			if (TextUtils.isEmpty(info[0]))
			{
				info[0] = decodeString(429, 436, 8979);
			}

			if (TextUtils.isEmpty(info[1]))
			{
				info[1] = decodeString(429, 436, 8979);
			}
		}
		catch (Exception e) 
		{
			Logger.errorWithException(TAG, decodeString(436, 458, 1583), e);
		}

		return info;
	}

	/**
	 * Fills a default Configuration from system settings and takes its locale; when the read
	 * throws or leaves the locale null, Locale.getDefault() is used, so the result is never null.
	 */
	private static Locale getLocale(Context context)
	{
		Locale locale = null;

		try
		{
			Configuration configuration = new Configuration();
			configuration.setToDefaults();
			Settings.System.getConfiguration(context.getContentResolver(), configuration);
			locale = configuration.locale;            
		}
		catch (Exception exception)
		{
			Logger.error(TAG, decodeString(864, 895, 6524));
		}

		return locale != null ? locale : Locale.getDefault();
	}

	/**
	 * Returns the trimmed string meta-data entry under a decoded key, or null when it is missing
	 * or not a string; a missing meta-data bundle throws inside the try and also yields null.
	 */
	public static String getMetaDataString(Context context)
	{
		String failureMessage = decodeString(458, 521, 2174);
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null) {
				String value = info.metaData.getString(decodeString(521, 533, 299));
				if (value != null) {
					return value.trim();
				}
				Logger.error(TAG, failureMessage);
				return null;
			}
		}
		catch (Exception e)
		{
			Logger.errorWithException(TAG, failureMessage, e);
			return null;
		}
		return null;
	}

	/**
	 * Returns the MAC from the current Wi-Fi connection info when the permission is held,
	 * otherwise "" after a warning; exceptions are logged with their text and also give "".
	 */
	public static String getMacAddress2(Context context)
	{
		try
		{
			WifiManager wifi = (WifiManager) context.getSystemService(decodeString(533, 537, 8355));
			if (hasPermission(context, decodeString(537, 573, 7033)))
			{
				WifiInfo info = wifi.getConnectionInfo();
				return info.getMacAddress();
			}
			Logger.warning(TAG, decodeString(573, 650, 721));
		}
		catch (Exception e)
		{
			Logger.warning(TAG, new StringBuilder(decodeString(650, 676, 2027)).append(e.toString()).toString());
		}
		return "";
	}


	public static String getScreenSizeString(Context ctx)
	{
		int[] screenSize = getScreenSize(ctx);
		// Joins short side, a one-character separator and long side, or returns decoded fallback
		// text when getScreenSize gives null.
		return screenSize != null ? new StringBuffer().append(screenSize[0]).append(decodeString(676, 677, 9070)).append(screenSize[1])
			   .toString() : decodeString(677, 684, 7773);
	}

	/**
	 * Returns {short side, long side}, so orientation does not matter: 1920 wide by 1080 high
	 * gives {1080, 1920}. Returns null after logging any exception.
	 */
	public static int[] getScreenSize(Context context)
	{

		try
		{
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(decodeString(684, 690, 8623));
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			int realWidth = -1;
			int realHeight = -1;

			// Without screen density support, read the size from DisplayMetrics fields by reflection
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0)
			{
				// Each reflective read gives -1 on failure, which triggers the fallback below.
				realWidth = getDisplayMetricsField(dm, decodeString(690, 710, 8188));
				realHeight = getDisplayMetricsField(dm, decodeString(710, 731, 3829));
			}

			// If either read is -1, or the reads were skipped, both sides come from the public
			// pixel fields, so values from the two sources are never mixed.
			if ((realWidth == -1) || (realHeight == -1))
			{
				realWidth = dm.widthPixels;
				realHeight = dm.heightPixels;
			}

			int[] screenSize = new int[2];
			if (realWidth > realHeight)
			{
				screenSize[0] = realHeight;
				screenSize[1] = realWidth;              
			}
			else {
				screenSize[0] = realWidth;
				screenSize[1] = realHeight;
			}

			return screenSize;
		}
		catch (Exception ex)
		{
			Logger.errorWithException(TAG, decodeString(731, 751, 1192), ex);
		}

		return null;
	}

	/**
	 * Reads a declared int field of DisplayMetrics by name after making it accessible; any
	 * failure, such as a missing field, prints the stack trace and gives -1.
	 */
	private static int getDisplayMetricsField(Object metrics, String name)
	{
		try
		{
			java.lang.reflect.Field field = DisplayMetrics.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.getInt(metrics);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns the operator name, or decoded fallback text when the lookup throws.
	 */
	public static String getCarrierName(Context context)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(decodeString(751, 756, 4109));
			return tm.getNetworkOperatorName();
		}
		catch (Exception e)
		{
			Logger.infoWithException(TAG, decodeString(756, 773, 5206), e);
		}
		return decodeString(773, 780, 1859);
	}

	public static String formatDate(Date date)
	{
		// Locale.US keeps digits and month names independent of the device locale; a new formatter
		// is built on every call.
		return new SimpleDateFormat(decodeString(84, 103, 232), Locale.US).format(date);
	}

	public static String getCurrentDate()
	{
		// Today's date, in the default time zone, with its own decoded pattern.
		return new SimpleDateFormat(decodeString(154, 164, 1350), Locale.US).format(new Date());
	}

	public static Date parseDate(String date)
	{
		try
		{
			// Any parse failure, including null input, is swallowed and gives null.
			return new SimpleDateFormat(decodeString(103, 122, 840), Locale.US).parse(date);
		}
		catch (Exception ignored) {}
		return null;
	}

	/**
	 * Absolute gap in whole seconds, truncated: 10:00:00.900 and 10:00:02.100 are 1,200 ms apart
	 * and give 1. Argument order does not matter, and a null argument throws.
	 */
	public static int secondsBetween(Date a, Date b)
	{
		long timeA = 0;
		long timeB = 0;

		if (a.after(b))
		{
			timeA = b.getTime();
			timeB = a.getTime();
		}
		else
		{        
			timeA = a.getTime();
			timeB = b.getTime();
		}

		// The int cast holds gaps up to Integer.MAX_VALUE seconds, about 68 years.
		return (int)((timeB - timeA) / 1000);
	}

	/**
	 * Reads any meta-data value under a decoded key and returns its toString, so a numeric entry
	 * comes back as text; a missing value or an exception gives decoded default text.
	 */
	public static String getMetaDataValue(Context context)
	{   
		String failureMessage = decodeString(780, 844, 6690);
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if ((info != null) && (info.metaData != null))
			{
				Object metaData = info.metaData.get(decodeString(844, 857, 657));
				if (metaData != null)
				{
					String str = metaData.toString();
					if (str != null)
					{
						return str;
					}
					Logger.info(TAG, failureMessage);
				}
			}
		}
		catch (Exception e)
		{
			Logger.info(TAG, failureMessage);
			e.printStackTrace();
		}

		return decodeString(857, 864, 4634);
	}

	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}

	/**
	 * Uses this context's ApplicationInfo directly, so unlike getAppName there is no lookup and no
	 * "" fallback.
	 */
	public static String getAppLabel(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/**
	 * True only when the debuggable flag is set; any exception gives false.
	 */
	public static boolean isDebuggable(Context context)
	{
		try
		{
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		catch (Exception ignored) {}
		return false;
	}
	
	// Each character of the slice is XORed with the key.
	private static String decodeString(int from, int to, int key) {
		// from is inclusive and to exclusive, so the length is to - from; a slice past the table
		// end throws ArrayIndexOutOfBoundsException.
		int len = to - from;
		char[] result = new char[len];

		for (int i = 0; i < len; i++) {
			result[i] = (char)(encodedChars[from + i] ^ key);
		}

		return new String(result);
	}
}
