/*
 * Opens private-mode SharedPreferences, either under a name the caller passes or under a default
 * name decoded at call time from an XOR-encoded character table.
 */
package app.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper
{
  private PrefsHelper()
  {
    
  }
  
  public static SharedPreferences getPrefs(Context context, String prefName)
  {
    return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
  }
  
  public static SharedPreferences getDefaultPrefs(Context context)
  {
    // The default name is rebuilt from table entries 0 to 19 with one key on every call, so all
    // callers get the same file.
    return context.getSharedPreferences(lookupString(0, 20, 5717), Context.MODE_PRIVATE);
  }

  // XOR-decodes a slice of the string table.
  private static String lookupString(int start, int end, int key)
  {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++)
    {
      chars[i] = ((char)(stringTable[(start + i)] ^ key));
    }
    return new String(chars);
  }
  
  private static short[]stringTable= { 5664, 5688, 5680, 5691, 5682, 5642, 5682, 5680, 5691, 5680, 5671, 5684, 5689, 5642, 5686, 5690, 5691, 5683, 5692, 5682, 9895, 9919, 9911, 9916, 9909, 9869, 9909, 9911, 9916, 9911, 9888, 9907, 9918, 9869, 9905, 9917, 9916, 9908, 9915, 9909 };
    private static String prefsFileName=lookupString(20, 40, 9938);
}
