/*
 * Maps resource names to integer ids in the application's own package through
 * Resources.getIdentifier, with one getter per resource type. A single lazily created instance
 * keeps the Resources and package name taken from the first caller's application context, and
 * every later call uses them. Type names and log text are stored as XOR-masked shorts and unmasked
 * by decode. A failed lookup returns 0 and writes two error lines through Logger.
 */
package app.analytics.core;

import android.content.Context;
import android.content.res.Resources;

/**
 * {@link ResourceIdCache} 按名称和类型查找应用包中的资源id
 */
public class ResourceIdCache {
	/**
	 * Shared by all callers and written only inside the synchronized getInstance.
	 */
	private static ResourceIdCache	instance		= null;
	private final static String		className			= ResourceIdCache.class.getName();
	private Resources				resources;
	private final String			packageName;
	
	/**
	 * Instance field initialisers run during construction, after class initialisation has filled
	 * the static encoded array, so decode already has its data here.
	 */
	private final String			resourceTypeOne		= decode(0, 8, 0x115a);
	private final String			resourceTypeTwo		= decode(8, 10, 0x272a);
	private final String			layoutType			= decode(10, 16, 0x0971);
	private final String			resourceTypeFour	= decode(16, 20, 0x0b5e);
	private final String			styleType			= decode(20, 25, 0x0958);
	private final String			stringType			= decode(25, 31, 0x13a3);
	private final String			resourceTypeSeven	= decode(31, 36, 0x1270);
	
	/**
	 * 返回一个 instance，如果没有则创建一个
	 */
	public static synchronized ResourceIdCache getInstance(final Context context) {
		// Stores the application context's resources so the cached object holds no Activity;
		// contexts passed on later calls are ignored.
		if (instance == null)
			instance = new ResourceIdCache(context.getApplicationContext());
		return instance;
	}
	
	private ResourceIdCache(final Context context) {
		resources = context.getResources();
		packageName = context.getPackageName();
	}
	
	public int getAnimId(final String name) {
		return findResourceId(name, decode(143, 147, 0x044c));
	}
	
	public int getIdResId(final String name) {
		return findResourceId(name, decode(147, 149, 0x1ba8));
	}
	
	public int getDrawableId(final String name) {
		return findResourceId(name, decode(149, 157, 0x1494));
	}
	
	public int getStringId(final String name) {
		return findResourceId(name, stringType);
	}
	
	public int getLayoutId(final String name) {
		return findResourceId(name, layoutType);
	}
	
	public int getStyleId(final String name) {
		return findResourceId(name, styleType);
	}
	
	public int getColorId(final String name) {
		// getSimpleName of the nested class android.R.color gives the type name "color".
		return findResourceId(name, android.R.color.class.getSimpleName());
	}
	
	private int findResourceId(String name, String resourceType) {
		
		// getIdentifier returns 0 when no resource with that name and type exists in the package.
		final int id = resources.getIdentifier(name, resourceType, packageName);
		
		if (id == 0)
		{
			// A miss is only logged, not thrown, so callers get 0 back and must check for it; the
			// first line joins masked text with the type and the name.
			Logger.error(className, new StringBuilder(decode(36, 43, 0x2580)).append(resourceType).append(decode(43, 45, 0x253e)).append(name).append(decode(45, 46, 0x0d87)).toString());
			Logger.error(className, decode(46, 143, 0x0b48));
		}
		
		return id;
	}
	
	/**
	 * Builds the string from encoded[startIndex] to encoded[endIndex - 1], each XORed with lock;
	 * an endIndex past the array throws ArrayIndexOutOfBoundsException, and an endIndex below
	 * startIndex gives a negative array size.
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
	
	private static short[] encoded = { 4414, 4392, 4411, 4397, 4411, 4408, 4406, 4415, 10051, 10062, 2333, 2320, 2312, 2334,
			2308, 2309, 2879, 2864, 2871, 2867, 2347, 2348, 2337, 2356, 2365, 5072, 5079, 5073, 5066, 5069, 5060, 4625,
			4610, 4610, 4625, 4617, 9703, 9701, 9716, 9682, 9701, 9715, 9640, 9489, 9502, 3502, 2829, 2874, 2874, 2855,
			2874, 2920, 2863, 2861, 2876, 2876, 2849, 2854, 2863, 2920, 2874, 2861, 2875, 2855, 2877, 2874, 2859, 2861,
			2918, 2920, 2821, 2857, 2851, 2861, 2920, 2875, 2877, 2874, 2861, 2920, 2865, 2855, 2877, 2920, 2848, 2857,
			2878, 2861, 2920, 2859, 2855, 2872, 2849, 2861, 2860, 2920, 2857, 2852, 2852, 2920, 2874, 2861, 2875, 2855,
			2877, 2874, 2859, 2861, 2875, 2920, 2912, 2874, 2861, 2875, 2919, 2913, 2920, 2862, 2874, 2855, 2853, 2920,
			2843, 2828, 2819, 2920, 2876, 2855, 2920, 2865, 2855, 2877, 2874, 2920, 2872, 2874, 2855, 2850, 2861, 2859,
			2876, 2918, 2920, 1069, 1058, 1061, 1057, 7105, 7116, 5360, 5350, 5365, 5347, 5365, 5366, 5368, 5361, 4261,
			4264, 4272, 4262, 4284, 4285, 4133, 4130, 4143, 4154, 4147, 6598, 6593, 6599, 6620, 6619, 6610, 1441, 1458,
			1458, 1441, 1465 };
	
}
