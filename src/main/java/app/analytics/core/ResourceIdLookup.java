/*
 * Each public getter unmasks one fixed name from its own slice of the shared encoded array and
 * resolves it with ResourceIdCache.getIdResId. Every result therefore shares the singleton's
 * package and its return of 0 on a miss. The slices lie back to back at 0–26, 26–48, 48–73, 73–91,
 * 91–130, 130–166 and 166–203, each with its own lock value.
 */
package app.analytics.core;

import android.content.Context;

public class ResourceIdLookup {
	
	/**
	 * Returns 0, after the cache logs an error, when the package has no matching resource.
	 */
	public static int getTitleId(final Context context) {
		// 获取资源ID
		return ResourceIdCache.getInstance(context).getIdResId(decode(0, 26, 0x186e));
	}
	
	public static int getLabelId(final Context context) {
		// 获取资源ID
		return ResourceIdCache.getInstance(context).getIdResId(decode(26, 48, 0x01f7));
	}
	
	public static int getMessageId(final Context context) {
		// 获取资源ID
		return ResourceIdCache.getInstance(context).getIdResId(decode(48, 73, 0x02f6));
	}
	
	public static int getIconId(final Context context) {
		// 获取资源ID
		return ResourceIdCache.getInstance(context).getIdResId(decode(73, 91, 0x202e));
	}
	
	public static int getSummaryId(final Context context) {
		// 获取资源ID
		return ResourceIdCache.getInstance(context).getIdResId(decode(91, 130, 0x25de));
	}
	
	public static int getButtonId(final Context context) {
		// 获取资源ID
		return ResourceIdCache.getInstance(context).getIdResId(decode(130, 166, 0x11f7));
	}
	
	/**
	 * This slice ends at 203, the full length of encoded, so lengthening any earlier name means
	 * shifting every later bound.
	 */
	public static int getImageId(final Context context) {
		// 获取资源ID
		return ResourceIdCache.getInstance(context).getIdResId(decode(166, 203, 0x1cdf));
	}
	
	/**
	 * decode(0, 26, ...) builds a 26-char array from encoded[0] to encoded[25]; every bound passed
	 * in must stay within the 203 entries.
	 */
	private static String decode(int startIndex, int endIndex, int lock) {
		final int length = endIndex - startIndex;
		char[] array = new char[length];
		for (int index = 0; index < length; index++)
		{
			array[index] = (char) (encoded[startIndex + index] ^ lock);
		}
		return new String(array);
	}
	
	private static short[] encoded = { 6171, 6147, 6155, 6144, 6153, 6193, 6157, 6145, 6147, 6147, 6145, 6144, 6193, 6174,
			6172, 6145, 6153, 6172, 6155, 6173, 6173, 6193, 6170, 6155, 6166, 6170, 386, 410, 402, 409, 400, 424, 404,
			408, 410, 410, 408, 409, 424, 414, 404, 408, 409, 424, 385, 414, 402, 384, 643, 667, 659, 664, 657, 681,
			661, 665, 667, 667, 665, 664, 681, 646, 644, 665, 657, 644, 659, 645, 645, 681, 660, 663, 644, 8283, 8259,
			8267, 8256, 8265, 8305, 8269, 8257, 8259, 8259, 8257, 8256, 8305, 8282, 8263, 8282, 8258, 8267, 9643, 9651,
			9659, 9648, 9657, 9601, 9661, 9649, 9651, 9651, 9649, 9648, 9601, 9644, 9655, 9661, 9654, 9601, 9648, 9649,
			9642, 9655, 9656, 9655, 9661, 9663, 9642, 9655, 9649, 9648, 9601, 9661, 9649, 9648, 9642, 9655, 9648, 9643,
			9659, 4482, 4506, 4498, 4505, 4496, 4520, 4500, 4504, 4506, 4506, 4504, 4505, 4520, 4485, 4510, 4500, 4511,
			4520, 4505, 4504, 4483, 4510, 4497, 4510, 4500, 4502, 4483, 4510, 4504, 4505, 4520, 4487, 4502, 4482, 4484,
			4498, 7338, 7346, 7354, 7345, 7352, 7296, 7356, 7344, 7346, 7346, 7344, 7345, 7296, 7341, 7350, 7356, 7351,
			7296, 7345, 7344, 7339, 7350, 7353, 7350, 7356, 7358, 7339, 7350, 7344, 7345, 7296, 7356, 7358, 7345, 7356,
			7354, 7347 };
	
}
