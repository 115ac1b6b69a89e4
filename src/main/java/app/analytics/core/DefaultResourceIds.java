/*
 * Resolves a string resource id in the app's package from a name held as XOR-masked shorts,
 * handing the lookup to the shared ResourceIdCache singleton.
 */
package app.analytics.core;

import android.content.Context;

public class DefaultResourceIds {
	
	public static int getDefaultId(final Context context) {
		// 获取默认ID
		return ResourceIdCache.getInstance(context).getStringId(decode(0, 34, 0x01f6));
	}
	
	/**
	 * Each char is encoded[i] XOR lock for i from startIndex up to endIndex exclusive, so
	 * decode(0, 34, ...) yields a 34-char name.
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
	
	private static short[] encoded = { 387, 411, 403, 408, 401, 425, 405, 409, 411, 411, 409, 408, 425, 402, 409, 385, 408,
			410, 409, 407, 402, 425, 408, 409, 386, 415, 400, 415, 405, 407, 386, 415, 409, 408 };
}
