package app.analytics.core;

import java.io.IOException;

/**
 * Reads a server's reply: resultCode, message and payload, in that order.
 */
public class Deserializer
{
	private final Protocol.Factory factory;

	public Deserializer(Protocol.Factory factory)
	{
		this.factory = factory;
	}

	public void deserialize(ReportResult result, byte[] data) throws IOException
	{
		Protocol protocol = factory.reader(data);
		result.resultCode = protocol.readInt();
		result.message = protocol.readString();
		result.payload = protocol.readString();
	}
}
