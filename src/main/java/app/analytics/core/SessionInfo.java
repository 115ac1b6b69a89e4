/*
 * A mutable record of one finished session, filled in through its setters and read by
 * ReportManager.encode: id, start, end, duration, location fixes, traffic sample and timing
 * records. Both lists start empty, so a session given none still encodes with counts of zero.
 */
package app.analytics.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One finished session, as loadSession reads it and ReportManager sends it.
 */
public class SessionInfo
{
	private String sessionId;
	private long startTime;
	private long endTime;
	private long duration;
	private List<LocationInfo> locations = new ArrayList<LocationInfo>();
	/**
	 * Stays null until setTraffic is called; ReportManager then writes -1 for both byte counts.
	 */
	private TrafficSample traffic;
	private List<AppEvent> events = new ArrayList<AppEvent>();

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public long getDuration()
	{
		return duration;
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public boolean hasLocations()
	{
		return !locations.isEmpty();
	}

	public List<LocationInfo> getLocations()
	{
		return locations;
	}

	public void setLocations(List<LocationInfo> locations)
	{
		// Copies the given list, so later changes to the caller's list do not reach this session;
		// setEvents instead keeps the list it is handed.
		this.locations = new ArrayList<LocationInfo>(locations);
	}

	public void addLocation(LocationInfo location)
	{
		locations.add(location);
	}

	/**
	 * Null when the device's traffic counters are unsupported.
	 */
	public TrafficSample getTraffic()
	{
		return traffic;
	}

	public void setTraffic(TrafficSample traffic)
	{
		this.traffic = traffic;
	}

	public List<AppEvent> getEvents()
	{
		return events;
	}

	public void setEvents(List<AppEvent> events)
	{
		this.events = events;
	}
}
