/*
 * Robolectric tests that check name-to-id lookups against the test app's own resources. Each cache
 * getter must return a nonzero id whose resource type matches that getter, and an unknown name
 * must give 0. The fixed-name lookups must all give 0 for this app.
 */
package app.analytics.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdCacheTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Fails on 0 before asking for the type name, so a name that was not found shows up as a
	 * failed assertion.
	 */
	private String typeOf(int id)
	{
		assertNotEquals(0, id);
		return context.getResources().getResourceTypeName(id);
	}

	/**
	 * The test app holds one resource of each type, all named "sample".
	 */
	@Test
	public void eachGetterFindsItsOwnType()
	{
		ResourceIdCache cache = ResourceIdCache.getInstance(context);
		assertEquals("anim", typeOf(cache.getAnimId("sample")));
		assertEquals("id", typeOf(cache.getIdResId("sample")));
		assertEquals("drawable", typeOf(cache.getDrawableId("sample")));
		assertEquals("string", typeOf(cache.getStringId("sample")));
		assertEquals("layout", typeOf(cache.getLayoutId("sample")));
		assertEquals("style", typeOf(cache.getStyleId("sample")));
		assertEquals("color", typeOf(cache.getColorId("sample")));
		// A name that exists under no type gives 0 instead of throwing.
		assertEquals(0, cache.getStringId("missing"));
	}

	@Test
	public void fixedNamesGiveZeroForAnAppWithoutThem()
	{
		assertEquals(0, DefaultResourceIds.getDefaultId(context));
		// Adds the seven fixed-name lookups so that one assertion covers them all.
		assertEquals(0, ResourceIdLookup.getTitleId(context) + ResourceIdLookup.getLabelId(context)
				+ ResourceIdLookup.getMessageId(context) + ResourceIdLookup.getIconId(context)
				+ ResourceIdLookup.getSummaryId(context) + ResourceIdLookup.getButtonId(context)
				+ ResourceIdLookup.getImageId(context));
	}
}
