/*
 * Checks three small helpers under Robolectric: the default and a named preferences file keep
 * separate values, Logger writes only while debugEnabled is set, and TrafficMonitor reports the
 * bytes counted since its previous call. The traffic test swaps in a shadow for TrafficStats so
 * the per-app counters can be set by hand.
 */
package app.analytics.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.TrafficStats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PrefsLoggerTrafficTest
{
	/**
	 * Stands in for the device's per-app traffic counters, which Robolectric does not keep.
	 */
	@Implements(TrafficStats.class)
	public static class ShadowUidTrafficStats
	{
		/**
		 * Static, so the test sets them before each getTrafficDelta call; Robolectric uses these
		 * only in a test that names this shadow in its Config.
		 */
		static long sent;
		static long received;

		@Implementation
		protected static long getUidTxBytes(int uid)
		{
			return sent;
		}

		@Implementation
		protected static long getUidRxBytes(int uid)
		{
			return received;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown()
	{
		// debugEnabled is static, so it is reset after each test to keep the later tests' logging
		// off.
		Logger.debugEnabled = false;
	}

	@Test
	public void prefsKeepWhatIsWritten()
	{
		PrefsHelper.getDefaultPrefs(context).edit().putString("k", "default").commit();
		PrefsHelper.getPrefs(context, "other").edit().putString("k", "other").commit();
		assertEquals("default", PrefsHelper.getDefaultPrefs(context).getString("k", null));
		assertEquals("other", PrefsHelper.getPrefs(context, "other").getString("k", null));
	}

	@Test
	public void loggerIsSilentUnlessDebugEnabled()
	{
		Exception e = new Exception("boom");
		Logger.info("tag", "hidden");
		Logger.errorWithException("tag", "hidden", e);
		assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());
		Logger.debugEnabled = true;
		Logger.info("tag", "shown");
		Logger.errorWithException("tag", "failed", e);
		assertEquals("shown", ShadowLog.getLogsForTag("tag").get(0).msg);
		assertTrue(ShadowLog.getLogsForTag("tag").get(1).msg.contains("failed"));
		// The error message is expected to be followed by one log line per stack frame of the
		// exception, so the count is both messages plus the number of frames.
		assertEquals(2 + e.getStackTrace().length, ShadowLog.getLogsForTag("tag").size());
	}

	@Test
	@Config(shadows = ShadowUidTrafficStats.class)
	public void trafficIsCountedSinceTheLastCall()
	{
		ShadowUidTrafficStats.sent = 100;
		ShadowUidTrafficStats.received = 200;
		// The first call stores 100 and 200 as the baseline, so the next call gives 150 - 100 = 50
		// sent and 260 - 200 = 60 received.
		TrafficMonitor.getTrafficDelta(context);
		ShadowUidTrafficStats.sent = 150;
		ShadowUidTrafficStats.received = 260;
		TrafficSample delta = TrafficMonitor.getTrafficDelta(context);
		assertEquals(50, delta.getSentBytes());
		assertEquals(60, delta.getReceivedBytes());
		// One unsupported counter is enough to give null.
		ShadowUidTrafficStats.sent = TrafficStats.UNSUPPORTED;
		assertNull(TrafficMonitor.getTrafficDelta(context));
	}
}
