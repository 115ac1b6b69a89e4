/*
 * Runs DeviceInfo's helpers under Robolectric against the test application and checks what each
 * one reports. The tests set package data, Wi-Fi and telephony ids, connectivity, screen, locale,
 * time zone and storage state through shadows or defaults. The one test that changes process-wide
 * defaults puts them back in a finally block, so later tests see the originals.
 */
package app.analytics.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.SpannedString;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest
{
	private Context context;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void packageFacts()
	{
		// Edits the package record that the shadowed package manager hands out, so the version
		// values set next are what DeviceInfo reads back; versionCode is expected back as the text
		// 25.
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		info.versionName = "2.5";
		info.versionCode = 25;
		assertTrue(DeviceInfo.isPackageInstalled(context.getPackageName(), context));
		assertFalse(DeviceInfo.isPackageInstalled("no.such.app", context));
		assertEquals("2.5", DeviceInfo.getVersionName(context));
		assertEquals("25", DeviceInfo.getVersionCode(context));
		assertEquals(DeviceInfo.getAppName(context), DeviceInfo.getAppLabel(context));
		assertFalse(DeviceInfo.getAppLabel(context).isEmpty());
		assertFalse(DeviceInfo.isDebuggable(context));
		// getMetaDataString is expected to give null here, while getMetaDataValue still gives
		// non-empty text.
		assertNull(DeviceInfo.getMetaDataString(context));
		assertFalse(DeviceInfo.getMetaDataValue(context).isEmpty());
		// A non-localized label on the application info takes over getAppName, and the styled text
		// is expected back as a plain String.
		info.applicationInfo.nonLocalizedLabel = new SpannedString("Styled");
		assertEquals("Styled", DeviceInfo.getAppName(context));
	}

	@Test
	public void deviceIdComesFromTelephonyThenWifi()
	{
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// With only a Wi-Fi MAC set, getDeviceId falls back to it; once telephony reports an id,
		// that id is used, and its encoded form is the fixed hex value asserted below.
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:00:00:01");
		assertEquals("02:00:00:00:00:01", DeviceInfo.getMacAddress2(context));
		assertEquals("02:00:00:00:00:01", DeviceInfo.getDeviceId(context));
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("123");
		assertEquals("123", DeviceInfo.getDeviceId(context));
		assertEquals("202cb962ac59075b964b07152d234b70", DeviceInfo.getEncodedDeviceId(context));
	}

	@Test
	public void networkTypeWifiAndAvailability()
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected LTE mobile network: the second entry of getNetworkType is expected to be its
		// subtype name, and Wi-Fi does not count as connected yet.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		String[] type = DeviceInfo.getNetworkType(context);
		assertFalse(type[0].isEmpty());
		assertEquals(mobile.getSubtypeName(), type[1]);
		assertFalse(DeviceInfo.isWifiConnected(context));
		// Adding a connected Wi-Fi network makes isWifiConnected true and empties the subtype
		// entry; clearing the active network then makes isNetworkAvailable false.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(DeviceInfo.isWifiConnected(context));
		assertEquals("", DeviceInfo.getNetworkType(context)[1]);
		assertTrue(DeviceInfo.isNetworkAvailable(context));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(DeviceInfo.isNetworkAvailable(context));
	}

	@Test
	public void carrier()
	{
		// Both carrier helpers are expected to return the operator name set on the telephony
		// shadow.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
		assertEquals("Carrier", DeviceInfo.getCarrierName(context));
		assertEquals("Carrier", DeviceInfo.getNetworkOperatorName2(context));
	}

	@Test
	public void screenSizeAndResolution()
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// getScreenSize puts the shorter side first, while getScreenResolution is expected as
		// height then width; the patterns accept any non-digit separator between the two numbers.
		int shorter = Math.min(metrics.widthPixels, metrics.heightPixels), longer = Math.max(metrics.widthPixels, metrics.heightPixels);
		assertArrayEquals(new int[] { shorter, longer }, DeviceInfo.getScreenSize(context));
		assertTrue(DeviceInfo.getScreenSizeString(context).matches(shorter + "\\D+" + longer));
		assertTrue(DeviceInfo.getScreenResolution(context).matches(metrics.heightPixels + "\\D+" + metrics.widthPixels));
		assertEquals(metrics.heightPixels > metrics.widthPixels, DeviceInfo.isPortrait(context));
	}

	@Test
	public void countryLanguageAndTimeZone()
	{
		Locale locale = Locale.getDefault();
		TimeZone zone = TimeZone.getDefault();
		try
		{
			Locale.setDefault(Locale.FRANCE);
			// A half-hour offset shows how the hours come back: GMT+05:30 is expected as 5, with
			// the 30 minutes dropped.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
			// The French locale gives country FR, then language fr.
			assertArrayEquals(new String[] { "FR", "fr" }, DeviceInfo.getCountryAndLanguage(context));
			assertEquals(5, DeviceInfo.getTimeZoneOffsetHours(context));
			assertFalse(DeviceInfo.isChineseLocale(context));
		}
		finally
		{
			Locale.setDefault(locale);
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void datesFormatParseAndSecondsBetween()
	{
		Date date = new Date(1700000000000L);
		// Formatting and then parsing must give back the same Date, and text that cannot be parsed
		// gives null.
		assertEquals(date, DeviceInfo.parseDate(DeviceInfo.formatDate(date)));
		assertNull(DeviceInfo.parseDate("not a date"));
		assertEquals(DeviceInfo.formatDate(new Date()).substring(0, 10), DeviceInfo.getCurrentDate());
		// 1999 ms apart counts as 1 second, so secondsBetween drops the fraction instead of
		// rounding it up. The order of its arguments does not change the result.
		Date later = new Date(date.getTime() + 1999);
		assertEquals(1, DeviceInfo.secondsBetween(date, later));
		assertEquals(1, DeviceInfo.secondsBetween(later, date));
	}

	@Test
	public void firstLineOfTheSystemFile()
	{
		// readFirstLineValue is expected to return non-empty text with no surrounding whitespace.
		String value = DeviceInfo.readFirstLineValue();
		assertFalse(value.isEmpty());
		assertEquals(value.trim(), value);
	}

	@Test
	public void glVendorAndRenderer()
	{
		// A proxy GL10 whose every call returns Vendor when its first argument is GL_VENDOR and
		// Renderer otherwise; a null GL gives an empty array.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> (Integer) args[0] == GL10.GL_VENDOR ? "Vendor" : "Renderer");
		assertArrayEquals(new String[] { "Vendor", "Renderer" }, DeviceInfo.getGlInfo(gl));
		assertEquals(0, DeviceInfo.getGlInfo(null).length);
	}

	@Test
	public void externalStorageState()
	{
		// Only the mounted state counts as mounted; removed storage gives false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(DeviceInfo.isExternalStorageMounted());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(DeviceInfo.isExternalStorageMounted());
	}
}
