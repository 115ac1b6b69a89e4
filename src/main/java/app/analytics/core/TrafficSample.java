package app.analytics.core;

/**
 * The bytes that the app sent and received over a span of time.
 */
public class TrafficSample
{
	private final long sentBytes;
	private final long receivedBytes;

	public TrafficSample(long sentBytes, long receivedBytes)
	{
		this.sentBytes = sentBytes;
		this.receivedBytes = receivedBytes;
	}

	public long getSentBytes()
	{
		return sentBytes;
	}

	public long getReceivedBytes()
	{
		return receivedBytes;
	}
}
