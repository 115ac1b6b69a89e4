package app.analytics.core;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the finished sessions until the server has answered a report that carries them. Reports
 * go out one at a time on a thread of their own.
 */
public class ReportManager
{
	private static final String TAG = ReportManager.class.getName();
	private static ReportManager instance;
	private final Context context;
	private final List<SessionInfo> waiting = new ArrayList<SessionInfo>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	/**
	 * The first caller's application context is kept, as in ResourceIdCache.
	 */
	public static synchronized ReportManager getInstance(Context context)
	{
		if (instance == null)
			instance = new ReportManager(context.getApplicationContext());
		return instance;
	}

	private ReportManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Keeps the session (null adds none), then sends every waiting one.
	 */
	public void addSession(SessionInfo session)
	{
		synchronized (waiting)
		{
			if (session != null)
				waiting.add(session);
		}
		sender.execute(new Runnable()
		{
			public void run()
			{
				sendWaiting();
			}
		});
	}

	/**
	 * The sessions stay for the next send when no server could be reached, and are dropped once
	 * one has answered, accepted or not.
	 */
	private void sendWaiting()
	{
		List<SessionInfo> sessions;
		synchronized (waiting)
		{
			if (waiting.isEmpty())
				return;
			sessions = new ArrayList<SessionInfo>(waiting);
		}
		try
		{
			if (new ReportUploader(context).upload(encode(sessions)) != ReportUploader.RESULT_SEND_FAILED)
			{
				synchronized (waiting)
				{
					waiting.removeAll(sessions);
				}
			}
		}
		catch (IOException e)
		{
			Logger.errorWithException(TAG, "report not encoded", e);
		}
	}

	/**
	 * The report: the app key, the number of sessions, then each session's id, start, end,
	 * duration, locations, traffic (-1 each when unknown) and timing records.
	 */
	private byte[] encode(List<SessionInfo> sessions) throws IOException
	{
		Protocol report = new Protocol.Factory().writer();
		report.writeString(AnalyticsConfig.getAppkey(context));
		report.writeInt(sessions.size());
		for (SessionInfo session : sessions)
		{
			report.writeString(session.getSessionId());
			report.writeLong(session.getStartTime());
			report.writeLong(session.getEndTime());
			report.writeLong(session.getDuration());
			report.writeInt(session.getLocations().size());
			for (LocationInfo location : session.getLocations())
			{
				report.writeDouble(location.getLatitude());
				report.writeDouble(location.getLongitude());
				report.writeLong(location.getTime());
			}
			TrafficSample traffic = session.getTraffic();
			report.writeLong(traffic == null ? -1L : traffic.getSentBytes());
			report.writeLong(traffic == null ? -1L : traffic.getReceivedBytes());
			report.writeInt(session.getEvents().size());
			for (AppEvent event : session.getEvents())
			{
				report.writeString(event.getName());
				report.writeLong(event.getDuration());
			}
		}
		return report.toByteArray();
	}
}
