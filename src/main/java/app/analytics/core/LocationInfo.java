package app.analytics.core;

/**
 * A location fix: latitude and longitude in degrees, and when it was taken (epoch milliseconds).
 */
public class LocationInfo
{
	private final double latitude;
	private final double longitude;
	private final long time;

	public LocationInfo(double latitude, double longitude, long time)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public long getTime()
	{
		return time;
	}
}
