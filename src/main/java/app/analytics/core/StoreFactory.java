package app.analytics.core;

import android.content.Context;

/**
 * Hands out the app's one ReportStore, kept in its default preferences.
 */
public class StoreFactory
{
	public static ReportStore getStore(Context context)
	{
		return new ReportStore(PrefsHelper.getDefaultPrefs(context));
	}
}
