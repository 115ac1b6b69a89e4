/*
 * Drives ReportUploader against a local CollectionServer and the URL list in ServerConfig. It
 * checks the result code for an accepted, a rejected and an unsent report, what lands in the
 * preferences, and the order of listener calls. The app key and the URL list are static, so each
 * test sets its own.
 */
package app.analytics.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.stub.CollectionServer;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ServerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportUploaderTest
{
	/**
	 * Port 1 on loopback is expected to refuse the connection, so a post to it fails.
	 */
	static final String DEAD_URL = "http://127.0.0.1:1/";
	private Context context;
	private SharedPreferences prefs;
	private CollectionServer server;
	private ReportUploader uploader;

	@Before
	public void setUp() throws Exception
	{
		context = RuntimeEnvironment.getApplication();
		prefs = PrefsHelper.getDefaultPrefs(context);
		server = new CollectionServer(0, line -> {});
		AnalyticsConfig.setAppkey("upload-key");
		uploader = new ReportUploader(context);
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/**
	 * The smallest report in the layout ReportManager.encode writes: an app key and a session
	 * count of zero.
	 */
	private static byte[] report(String appkey) throws Exception
	{
		Protocol report = new Protocol.Factory().writer();
		report.writeString(appkey);
		report.writeInt(0);
		return report.toByteArray();
	}

	@Test
	public void acceptedReportSavesThePayload() throws Exception
	{
		ServerConfig.uploadUrls = new String[] { server.getUrl() };
		assertEquals(ReportUploader.RESULT_SUCCESS, uploader.upload(report("upload-key")));
		// The payload from an accepted reply is expected to be stored under ReportStore's key.
		assertEquals("sessions=0", prefs.getString(ReportStore.PAYLOAD_KEY, null));
	}

	@Test
	public void rejectedReportLeavesTheStoreAlone() throws Exception
	{
		ServerConfig.uploadUrls = new String[] { server.getUrl() };
		// An empty key and bytes too short to read are both expected to be rejected, and the
		// payload key stays unset.
		assertEquals(ReportUploader.RESULT_REJECTED, uploader.upload(report("")));
		assertEquals(ReportUploader.RESULT_REJECTED, uploader.upload(new byte[] { 1, 2 }));
		assertFalse(prefs.contains(ReportStore.PAYLOAD_KEY));
	}

	@Test
	public void deadUrlIsSkippedForTheNextOne() throws Exception
	{
		final List<String> calls = new ArrayList<String>();
		uploader.setListener(new UploadListener()
		{
			public void onSendStart() { calls.add("start"); }
			public void onSendEnd() { calls.add("end"); }
			public void onSendSuccess() { calls.add("success"); }
			public void onSendFailure() { calls.add("failure"); }
		});
		ServerConfig.uploadUrls = new String[] { DEAD_URL, server.getUrl() };
		assertEquals(ReportUploader.RESULT_SUCCESS, uploader.upload(report("upload-key")));
		// The dead URL draws start and then failure; the live one draws start, end and success,
		// and no further URL is tried.
		assertEquals(Arrays.asList("start", "failure", "start", "end", "success"), calls);
	}

	@Test
	public void noReachableUrlFailsToSend() throws Exception
	{
		// An empty URL list and a list of unreachable URLs both end as RESULT_SEND_FAILED, the one
		// result on which ReportManager keeps its waiting sessions.
		ServerConfig.uploadUrls = new String[0];
		assertEquals(ReportUploader.RESULT_SEND_FAILED, uploader.upload(report("upload-key")));
		ServerConfig.uploadUrls = new String[] { DEAD_URL, DEAD_URL };
		assertEquals(ReportUploader.RESULT_SEND_FAILED, uploader.upload(report("upload-key")));
	}
}
