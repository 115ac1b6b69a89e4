package app.analytics.core;

import android.content.SharedPreferences;

/**
 * Keeps the payload of the last reply that the server accepted, in the app's preferences.
 */
public class ReportStore
{
	static final String PAYLOAD_KEY = "report_payload";
	private final SharedPreferences prefs;
	private String payload;

	ReportStore(SharedPreferences prefs)
	{
		this.prefs = prefs;
	}

	public void update(String payload)
	{
		this.payload = payload;
	}

	public void save()
	{
		prefs.edit().putString(PAYLOAD_KEY, payload).commit();
	}
}
