package app.analytics.core;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the timing records stored in the preferences: a JSON array of {"name", "duration"}
 * objects under RECORDS_KEY.
 */
public class TimingTracker
{
	static final String RECORDS_KEY = "timing_records";
	private static final String TAG = TimingTracker.class.getName();

	/**
	 * Returns the stored records, none when nothing is stored, and removes what it read.
	 */
	public static List<AppEvent> loadRecords(SharedPreferences prefs)
	{
		List<AppEvent> records = new ArrayList<AppEvent>();
		String stored = prefs.getString(RECORDS_KEY, null);
		if (stored == null)
			return records;
		try
		{
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject record = array.getJSONObject(i);
				records.add(new AppEvent(record.getString("name"), record.getLong("duration")));
			}
		}
		catch (JSONException e)
		{
			Logger.errorWithException(TAG, "unreadable timing records", e);
		}
		prefs.edit().remove(RECORDS_KEY).commit();
		return records;
	}
}
