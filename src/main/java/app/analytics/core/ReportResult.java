package app.analytics.core;

/**
 * The server's reply to a report: resultCode 1 when accepted, a message, and a payload for the
 * ReportStore.
 */
public class ReportResult
{
	public int resultCode;
	String message;
	String payload;

	public String getMessage()
	{
		return message;
	}

	public String getPayload()
	{
		return payload;
	}
}
