package app.analytics.core;

/**
 * A timing record: what was timed and how long it took, in milliseconds.
 */
public class AppEvent
{
	private final String name;
	private final long duration;

	public AppEvent(String name, long duration)
	{
		this.name = name;
		this.duration = duration;
	}

	public String getName()
	{
		return name;
	}

	public long getDuration()
	{
		return duration;
	}
}
