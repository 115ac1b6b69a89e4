package app.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Process;

/**
 * Measures the app's network traffic between calls, keeping the last totals in the app's
 * preferences.
 */
public class TrafficMonitor
{
	private static final String SENT_KEY = "traffic_sent";
	private static final String RECEIVED_KEY = "traffic_received";

	/**
	 * The bytes that the app sent and received since the last call (since the counters started,
	 * on the first call), or null where the device does not count them.
	 */
	public static TrafficSample getTrafficDelta(Context context)
	{
		int uid = Process.myUid();
		long sent = TrafficStats.getUidTxBytes(uid);
		long received = TrafficStats.getUidRxBytes(uid);
		if (sent == TrafficStats.UNSUPPORTED || received == TrafficStats.UNSUPPORTED)
			return null;
		SharedPreferences prefs = PrefsHelper.getDefaultPrefs(context);
		TrafficSample delta = new TrafficSample(sent - prefs.getLong(SENT_KEY, 0L), received - prefs.getLong(RECEIVED_KEY, 0L));
		prefs.edit().putLong(SENT_KEY, sent).putLong(RECEIVED_KEY, received).commit();
		return delta;
	}
}
