/*
 * Tracks app sessions in the default preferences file. startSession either keeps the stored
 * session or, through createSession, builds the previous session with loadSession, hands it to
 * ReportManager, and stores a new id and start time. Either way, it then stamps a running-since
 * time. endSession zeroes that time and stamps end times. loadSession turns the stored id and
 * times into a SessionInfo with optional location, traffic and timing events, then clears several
 * keys.
 */
package app.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.AnalyticsConfig;

import java.util.Arrays;
import java.util.List;

public class SessionTracker
{
  /**
   * The table must be declared before the static String fields below, because static initializers
   * run in textual order and those fields decode from it.
   */
  private static short[]stringTable= { 6729, 6775, 6747, 6748, 6729, 6746, 6748, 6775, 6748, 6721, 6725, 6733, 6750, 6752, 6746, 6737, 6747, 6752, 6731, 6742, 6738, 6746, 8912, 8902, 8912, 8912, 8906, 8908, 8909, 8956, 8906, 8903, 1838, 1848, 1838, 1838, 1844, 1842, 1843, 1794, 1838, 1833, 1852, 1839, 1833, 1794, 1833, 1844, 1840, 1848, 8038, 8048, 8038, 8038, 8060, 8058, 8059, 8010, 8048, 8059, 8049, 8010, 8033, 8060, 8056, 8048, 8, 30, 8, 8, 18, 20, 21, 36, 8, 15, 26, 9, 15, 36, 15, 18, 22, 30, 5303, 5281, 5303, 5303, 5293, 5291, 5290, 5275, 5281, 5290, 5280, 5275, 5296, 5293, 5289, 5281, 2889, 2911, 2889, 2889, 2899, 2901, 2900, 2917, 2899, 2910, 8865, 8863, 8883, 8884, 8865, 8882, 8884, 8863, 8884, 8873, 8877, 8869, 5567, 5505, 5563, 5552, 5562, 5505, 5546, 5559, 5555, 5563, 5767, 5765, 5778, 5775, 5776, 5775, 5778, 5775, 5763, 5781, 7535, 7505, 7549, 7546, 7535, 7548, 7546, 7505, 7546, 7527, 7523, 7531, 3721, 3767, 3725, 3718, 3724, 3767, 3740, 3713, 3717, 3725, 6900, 6870, 6875, 6874, 6869, 6864, 6874, 6866, 6904, 6878, 6876, 6871, 6861, 3836, 3837, 3777, 3830, 3808, 3814, 3838, 3830, 3763, 3824, 3826, 3839, 3839, 3830, 3831, 3763, 3825, 3830, 3829, 3836, 3809, 3830, 3763, 3836, 3837, 3779, 3826, 3814, 3808, 3830, 347, 333, 347, 347, 321, 327, 326, 375, 321, 332, 5321, 5343, 5321, 5321, 5331, 5333, 5332, 5349, 5321, 5326, 5339, 5320, 5326, 5349, 5326, 5331, 5335, 5343, 7661, 7675, 7661, 7661, 7671, 7665, 7664, 7617, 7675, 7664, 7674, 7617, 7658, 7671, 7667, 7675, 7733, 7684, 7684, 7711, 7697, 7693, 7764, 7709, 7687, 7764, 7706, 7681, 7704, 7704, 7764, 7707, 7686, 7764, 7697, 7705, 7684, 7680, 7693, 7768, 7764, 7716, 7704, 7697, 7701, 7687, 7697, 7764, 7703, 7708, 7697, 7703, 7711, 7764, 7733, 7706, 7696, 7686, 7707, 7709, 7696, 7737, 7701, 7706, 7709, 7698, 7697, 7687, 7680, 7770, 7692, 7705, 7704, 2046, 2012, 2001, 2000, 2015, 2010, 2000, 2008, 2034, 2004, 2006, 2013, 1991, 982, 1009, 996, 1015, 1009, 933, 1003, 992, 1010, 933, 1014, 992, 1014, 1014, 1004, 1002, 1003, 959, 933, 4728, 4718, 4728, 4728, 4706, 4708, 4709, 4692, 4706, 4719, 7173, 7224, 7220, 7205, 7214, 7204, 7264, 7203, 7221, 7218, 7218, 7205, 7214, 7220, 7264, 7219, 7205, 7219, 7219, 7209, 7215, 7214, 7290, 7264, 5533, 5539, 5519, 5512, 5533, 5518, 5512, 5539, 5512, 5525, 5521, 5529, 386, 444, 390, 397, 391, 444, 407, 394, 398, 390, 8175, 8145, 8189, 8186, 8175, 8188, 8186, 8145, 8186, 8167, 8163, 8171, 3367, 3333, 3336, 3337, 3334, 3331, 3337, 3329, 3371, 3341, 3343, 3332, 3358, 3022, 3023, 3057, 3008, 3028, 3026, 3012, 2945, 3010, 3008, 3021, 3021, 3012, 3013, 2945, 3011, 3012, 3015, 3022, 3027, 3012, 2945, 3022, 3023, 3059, 3012, 3026, 3028, 3020, 3012, 7907, 7901, 7911, 7916, 7910, 7901, 7926, 7915, 7919, 7911, 5245, 5227, 5245, 5245, 5223, 5217, 5216, 5201, 5227, 5216, 5226, 5201, 5242, 5223, 5219, 5227, 8982, 8960, 8982, 8982, 8972, 8970, 8971, 9018, 8982, 8977, 8964, 8983, 8977, 9018, 8977, 8972, 8968, 8960, 62, 40, 62, 62, 36, 34, 35, 18, 40, 35, 41, 18, 57, 36, 32, 40, 8698, 8684, 8698, 8698, 8672, 8678, 8679, 8662, 8672, 8685, 5038, 5036, 5051, 5030, 5049, 5030, 5051, 5030, 5034, 5052 };

  private final String preferenceName = lookupString(0, 12, 6696);
  private final String keyPrefix =lookupString(12, 22, 6719);

  private static String sessionKeyPrefix =lookupString(477, 495, 9061);
  private static String sessionIdKey = lookupString(495, 511, 77);
  private static String sessionFlagKey = lookupString(511, 521, 8585);
  private static String sessionDataKey =lookupString(521, 531, 5071);
  
  /**
   * Returns null without touching any state when no id is stored. Otherwise it clears session keys
   * before returning, so calling it twice does not produce the same result twice.
   */
  public SessionInfo loadSession(Context context)
  {
    SharedPreferences defaultPrefs =PrefsHelper.getDefaultPrefs(context);
    String sessionId=defaultPrefs.getString(lookupString(207, 217, 296), null);
    if (sessionId == null) {
      return null;
    }
    long startTime = defaultPrefs.getLong(lookupString(217, 235, 5306), 0L);
    long endTime=defaultPrefs.getLong(lookupString(235, 251, 7582), 0L);
    long duration = 0L;
    // A zero end time leaves duration at 0. For example, start 1,000 and end 91,000 give 90,000
    // ms. A gap over one day in either direction is treated as invalid and reset to 0.
    if (endTime != 0L)
    {
      duration = endTime - startTime;
      if (Math.abs(duration) > 86400000L) {
        duration = 0L;
      }
    }
    SessionInfo session = new SessionInfo();
    session.setSessionId(sessionId);
    session.setStartTime(startTime);
    session.setEndTime(endTime);
    session.setDuration(duration);
    double[] geo =AnalyticsConfig.getLocation();
    if (geo != null)
    {
      // The fix is stamped with the current time, not with the session's times.
      LocationInfo locationInfo = new LocationInfo(geo[0], geo[1], System.currentTimeMillis());
      if (session.hasLocations()) {
        session.addLocation(locationInfo);
      } else {
        session.setLocations(Arrays.asList(locationInfo));
      }
    }
    TrafficSample trafficSample =TrafficMonitor.getTrafficDelta(context);
    if (trafficSample != null) {
      session.setTraffic(trafficSample);
    }
    List<AppEvent> records =TimingTracker.loadRecords(defaultPrefs);
    if ((records != null) && (records.size() > 0)) {
      session.setEvents(records);
    }
    clearSessionState(defaultPrefs);
    return session;
  }
  
  private void clearSessionState(SharedPreferences preferences)
  {
    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(lookupString(66, 84, 123));
    editor.remove(lookupString(84, 100, 5316));
    editor.remove(lookupString(100, 110, 2874));
    editor.remove(lookupString(110, 122, 8896));
    editor.remove(lookupString(122, 132, 5598));
    editor.putString(lookupString(132, 142, 5862), "");
    editor.commit();
  }
  
  /**
   * For example, time 123 yields DeviceIdEncoder.encode("123" + appkey + deviceId). A null app key
   * throws a RuntimeException, which escapes startSession through createSession.
   */
  public String generateSessionId(Context context)
  {
    String deviceId = DeviceInfo.getDeviceId(context);
    String appkey =AnalyticsConfig.getAppkey(context);
    long t = System.currentTimeMillis();
    if (appkey == null) {
      throw new RuntimeException(lookupString(251, 308, 7796));
    }
    return DeviceIdEncoder.encode(t + appkey + deviceId);
  }
  
  /**
   * In the continue branch, the logged id may be null if none is stored. Both branches then commit
   * a fresh running-since time and zero a second value.
   */
  public void startSession(Context context)
  {
    SharedPreferences preferences =PrefsHelper.getDefaultPrefs(context);
    if (preferences == null) {
      return;
    }
    String sessionId;
    if (shouldStartNewSession(preferences))
    {
      sessionId = createSession(context, preferences);
      Logger.info(lookupString(308, 321, 1971), lookupString(321, 340, 901) + sessionId);
    }
    else
    {
      sessionId = preferences.getString(lookupString(340, 350, 4619), null);
      Logger.info(lookupString(308, 321, 1971), lookupString(350, 374, 7232) + sessionId);
    }
    SharedPreferences.Editor editor = preferences.edit();
    long runningSince = System.currentTimeMillis();
    editor.putLong(lookupString(374, 386, 5628), runningSince);
    editor.putLong(lookupString(386, 396, 483), 0L);
    editor.commit();
  }
  
  public void endSession(Context context)
  {
    SharedPreferences preferences =PrefsHelper.getDefaultPrefs(context);
    if (preferences == null) {
      return;
    }
    String runningSinceKey = lookupString(396, 408, 8078);
    long runningSince = preferences.getLong(runningSinceKey, 0L);
    // With the flag on, an end with no running-since time is logged and ignored. With it off, the
    // end stamps are written even then.
    if ((runningSince == 0L) && (AnalyticsConfig.ACTIVITY_DURATION_OPEN))
    {
      Logger.debug(lookupString(408, 421, 3434), lookupString(421, 451, 2977));
      return;
    }
    long now = System.currentTimeMillis();
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(runningSinceKey, 0L);
    editor.putLong(lookupString(451, 461, 7810), now);
    editor.putLong(lookupString(461, 477, 5134), now);
    editor.commit();
  }
  
  /**
   * Suppose kContinueSessionMillis is 30,000. A running-since time 10,000 ms ago continues the
   * session. Otherwise, the outcome depends on the time since the stored report time; if that time
   * was never set, the interval equals the current time, so a new session starts.
   */
  private boolean shouldStartNewSession(SharedPreferences prefs)
  {
    long runningSince = prefs.getLong(lookupString(142, 154, 7438), 0L);
    long reportTime =prefs.getLong(lookupString(154, 164, 3816), 0L);
    long now = System.currentTimeMillis();
    if (runningSince != 0L)
    {
      long duration = now - runningSince;
      if (duration < AnalyticsConfig.kContinueSessionMillis)
      {
        Logger.debug(lookupString(164, 177, 6841), lookupString(177, 207, 3731));
        return false;
      }
    }
    long interval = now - reportTime;
    return interval > AnalyticsConfig.kContinueSessionMillis;
  }
  
  private String createSession(Context context, SharedPreferences preferences)
  {
    ReportManager manager =ReportManager.getInstance(context);
    String sessionId = generateSessionId(context);
    // This runs before the new values are committed and commits its own removals first. It may
    // return null when no id is stored, and that null is passed to addSession as is.
    SessionInfo session =loadSession(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(lookupString(22, 32, 8867), sessionId);
    long now = System.currentTimeMillis();
    editor.putLong(lookupString(32, 50, 1885), now);
    editor.putLong(lookupString(50, 66, 7957), 0L);
    editor.commit();
    manager.addSession(session);
    return sessionId;
  }

  // XOR-decodes a slice of the string table.
  private static String lookupString(int begin, int end, int mask)
  {
    // The loop count is end minus begin, so the slice must lie within the table.
    char[] chars = new char[end - begin];
    for (int i = 0; i < end - begin; i++)
    {
      chars[i] = ((char)(stringTable[(begin + i)] ^ mask));
    }
    return new String(chars);
  }
}
