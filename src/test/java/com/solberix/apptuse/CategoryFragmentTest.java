/*
 * Drives LoadActivity under Robolectric against a small category tree: Clothing (11) at the top,
 * Men (12) and Women (13) under it, and Shirts (14) under Men. Helpers open the activity with a
 * bundle, tap list rows and press Up through the home menu item. After each step they run the
 * paused main looper, so fragment transactions and posted work finish before anything is asserted.
 * The tests check the rows, the header text, the saved "listcat" path and the intent started when
 * Up leaves the tree.
 */
package com.solberix.apptuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solberix.apptuse.helper.PreferenceHelper;
import com.solberix.apptuse.slide.SlidingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

	private LoadActivity activity;

	@Before
	public void setUp() throws Exception {
		// fresh drops the singleton helper, so these rows go into this test's application
		// database.
		TestDatabase.fresh();
		TestDatabase.addCategory("11", "Clothing", "1", "0");
		TestDatabase.addCategory("12", "Men", "1", "11");
		// Women and Shirts have no subcategories, so tapping either opens a product listing
		// instead of a deeper level.
		TestDatabase.addCategory("13", "Women", "20", "11");
		TestDatabase.addCategory("14", "Shirts", "1", "12");
	}

	private void open(Bundle bundle, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), LoadActivity.class);
		intent.putExtra("bundle", bundle);
		// setup runs create, start, resume and visible, so onCreate has already added the fragment
		// named by fragmentToLoad.
		activity = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
		idle();
	}

	private void openClothing(Intent intent) {
		Bundle bundle = new Bundle();
		bundle.putString("load", "11");
		bundle.putString("name", "Clothing");
		bundle.putInt("fragmentToLoad", 3002);
		open(bundle, intent);
	}

	private static void idle() {
		// Robolectric pauses the main looper, so queued work runs only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String rows() {
		return TestDatabase.listed((ListView) activity.findViewById(R.id.lvCategory));
	}

	private String header() {
		return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.tvAppName))
				.getText().toString();
	}

	private void tap(int position) {
		shadowOf((ListView) activity.findViewById(R.id.lvCategory)).performItemClick(position);
		idle();
	}

	private void up() {
		// android.R.id.home is the action bar's Up button.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
	}

	private String savedPath() {
		return new PreferenceHelper(activity).getPreference("listcat");
	}

	/** The category screen: drill in, Up, open a leaf, Back to the rebuilt list, Up out. */
	@Test
	public void browsesTheCategoryTree() {
		// Even with no_products_hidden set, all four categories are listed, because none of them
		// has has_products "0".
		new PreferenceHelper(RuntimeEnvironment.getApplication()).savePrefernce("no_products_hidden", "1");
		openClothing(new Intent());
		assertEquals("[Men, Women]", rows());
		assertEquals("Clothing", header());

		tap(0);
		assertEquals("[Shirts]", rows());
		assertEquals("Men", header());

		up();
		assertEquals("[Men, Women]", rows());
		assertEquals("Clothing", header());

		tap(1);
		// The path records the levels passed through, each as "[id :#: name]". Opening Women from
		// Clothing saves only Clothing.
		assertEquals("[11 :#: Clothing]", savedPath());
		assertEquals("0", new PreferenceHelper(activity).getPreference("scrollindex"));
		// homeFragment stored the tapped category's bundle, which getBundle returns.
		assertEquals("13", LoadActivity.getBundle().getString("category_id"));
		assertEquals("Women", header());

		// Back pops the listing's back-stack entry, and the category list shows again under the
		// Clothing header.
		activity.onBackPressed();
		idle();
		assertEquals("[Men, Women]", rows());
		assertEquals("Clothing", header());

		up();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(SlidingActivity.class.getName(), home.getComponent().getClassName());
		// Leaving the tree clears the saved path and finishes the activity.
		assertEquals("", savedPath());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSavedPathIsRebuiltAndUpClimbsItOneLevelAtATime() {
		Intent intent = new Intent();
		// The test expects this extra on LoadActivity's intent to be carried into the home intent
		// when Up leaves the tree.
		intent.putExtra("menu_active", 2);
		openClothing(intent);
		tap(0);
		tap(0); // Shirts has no subcategories
		// Levels are joined by " <#> ", most recent first.
		assertEquals("[12 :#: Men] <#> [11 :#: Clothing]", savedPath());

		// Back from the listing rebuilds the deepest saved level, Men, not Clothing, the level the
		// activity opened on.
		activity.onBackPressed();
		idle();
		assertEquals("[Shirts]", rows());
		assertEquals("Men", header());

		// With a saved path left, Up climbs one level instead of leaving the activity.
		up();
		assertEquals("[Men, Women]", rows());
		assertEquals("Clothing", header());
		assertFalse(activity.isFinishing());

		up();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, home.getIntExtra("menu_active", -1));
		// Only the extra that arrived is passed on; tab_active is not added.
		assertFalse(home.hasExtra("tab_active"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutABundleTheTopLevelShowsAndUpLeavesIt() {
		openClothing(new Intent());
		// With the static bundle cleared, the new fragment has no "load" id. The test expects the
		// top level and the default header.
		LoadActivity.bundle = null;
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new CategoryFragment()).commitNow();
		assertEquals("[Clothing]", rows());
		assertEquals("Category", header());

		up();
		assertEquals(SlidingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void productListingOpensStraightFromItsBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("category_id", "14");
		bundle.putString("name", "Shirts");
		bundle.putInt("fragmentToLoad", 3001);
		open(bundle, new Intent());

		assertEquals("Shirts", header());
		// The fragment that homeFragment puts in has no category list.
		assertEquals(null, activity.findViewById(R.id.lvCategory));
		activity.onBackPressed();
		// Opened into an empty container, the listing has no back entry to pop.
		assertTrue(activity.isFinishing());
	}
}
