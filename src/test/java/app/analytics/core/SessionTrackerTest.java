/*
 * Robolectric tests that run SessionTracker and ReportManager against a local CollectionServer.
 * setUp points the upload URLs at that server, sets the app key, a 300 ms continue window and the
 * activity-duration flag. Each test then drives start and end calls and checks either the session
 * line the server prints or what ends up in the default prefs.
 */
package app.analytics.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.stub.CollectionServer;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ServerConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest
{
	/**
	 * The server's thread fills this queue; tests poll it with timeouts, so a report that never
	 * arrives fails the test instead of hanging it.
	 */
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final SessionTracker tracker = new SessionTracker();
	private Context context;
	private CollectionServer server;

	@Before
	public void setUp() throws Exception
	{
		context = RuntimeEnvironment.getApplication();
		// Port 0 lets the server take any free port, and getUrl reports which one it took.
		server = new CollectionServer(0, received::add);
		ServerConfig.uploadUrls = new String[] { server.getUrl() };
		AnalyticsConfig.setAppkey("session-key");
		// With a 300 ms window, the 20 ms gap between end and start below keeps one session, and
		// the 400 ms sleep ends it.
		AnalyticsConfig.kContinueSessionMillis = 300L;
		AnalyticsConfig.ACTIVITY_DURATION_OPEN = true;
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	@Test
	public void finishedSessionReachesServerOnceTheWindowHasPassed() throws Exception
	{
		AnalyticsConfig.setLocation(52.5, 13.25);
		tracker.startSession(context);
		Thread.sleep(50);
		tracker.endSession(context);
		tracker.startSession(context); // within the window: the same session goes on
		Thread.sleep(20);
		tracker.endSession(context);
		// Stores a timing record directly, so the finished session carries it as
		// events=[load:120].
		PrefsHelper.getDefaultPrefs(context).edit()
				.putString(TimingTracker.RECORDS_KEY, "[{\"name\":\"load\",\"duration\":120}]").commit();
		// Sleeps longer than the 300 ms window, so the next start treats the old session as
		// finished and uploads it.
		Thread.sleep(400);
		tracker.startSession(context);

		String line = received.poll(10, TimeUnit.SECONDS);
		assertNotNull(line);
		// Expects a 32-character id, the location set above with a timestamp, and -1/-1 traffic.
		Matcher m = Pattern.compile("app=session-key id=(\\w{32}) start=(\\d+) end=(\\d+) duration=(\\d+) "
				+ "locations=\\[52.5,13.25@\\d+\\] traffic=-1/-1 events=\\[load:120\\]").matcher(line);
		assertTrue(line, m.find());
		long start = Long.parseLong(m.group(2)), end = Long.parseLong(m.group(3));
		assertEquals(end - start, Long.parseLong(m.group(4)));
		// About 50 ms plus 20 ms of active time were slept, so start to end spans at least 70 ms.
		assertTrue(end - start >= 70);
		// Waits briefly to be sure the joined session was uploaded as a single report.
		assertNull("one session only", received.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void sessionsWaitForTheNextSendWhenNoServerAnswers() throws Exception
	{
		SessionInfo session = new SessionInfo();
		session.setSessionId("waiting");
		// With an unreachable URL the upload fails and the session has to stay stored.
		ServerConfig.uploadUrls = new String[] { ReportUploaderTest.DEAD_URL };
		ReportManager.getInstance(context).addSession(session);
		// Gives the failed attempt time to finish before the URL is switched back.
		Thread.sleep(1000);
		ServerConfig.uploadUrls = new String[] { server.getUrl() };
		// Passing null adds nothing; it only makes ReportManager try the stored sessions again.
		ReportManager.getInstance(context).addSession(null);
		String line = received.poll(10, TimeUnit.SECONDS);
		assertTrue(line, line.contains("app=session-key id=waiting "));
		// A second try must find nothing left, so a successful upload removes the session.
		ReportManager.getInstance(context).addSession(null);
		assertNull("sent once", received.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void loadSessionReadsTheStoredSessionOnceAndClearsIt()
	{
		assertNull(tracker.loadSession(context));
		tracker.startSession(context);
		tracker.endSession(context);
		SessionInfo session = tracker.loadSession(context);
		assertEquals(32, session.getSessionId().length());
		assertEquals(session.getEndTime() - session.getStartTime(), session.getDuration());
		assertTrue(session.getEvents().isEmpty());
		// The first load cleared the stored session, so there is nothing left to read.
		assertNull(tracker.loadSession(context));
	}

	@Test
	public void endWithoutStartIsIgnoredOnlyWhileActivityDurationIsOpen()
	{
		SharedPreferences prefs = PrefsHelper.getDefaultPrefs(context);
		// While the flag is open, an end with no start leaves the prefs untouched; once it is off,
		// the same call writes to them.
		tracker.endSession(context);
		assertTrue(prefs.getAll().isEmpty());
		AnalyticsConfig.ACTIVITY_DURATION_OPEN = false;
		tracker.endSession(context);
		assertFalse(prefs.getAll().isEmpty());
	}

	@Test(expected = RuntimeException.class)
	public void sessionIdNeedsAnAppKey()
	{
		// Without an app key, generating a session id throws a RuntimeException.
		AnalyticsConfig.setAppkey(null);
		tracker.generateSessionId(context);
	}
}
