/*
 * Starts SlidingActivity under Robolectric against a tree with three top-level categories and
 * checks the home tab. The checks cover rows and header, the options menu, the no_products_hidden
 * filter, search by name and what a tap starts. Rows are read from the adapter, so names keep
 * their stored "&amp;", while the bundle sent on a tap carries the decoded name. Some checks read
 * fields directly: the static tvAppName, the tab's srvSearchView and, by reflection, its private
 * cursorCategory.
 */
package com.solberix.apptuse.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.solberix.apptuse.LoadActivity;
import com.solberix.apptuse.R;
import com.solberix.apptuse.TestDatabase;
import com.solberix.apptuse.helper.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SlidingActivityTest {

	@Before
	public void setUp() throws Exception {
		TestDatabase.fresh();
		TestDatabase.addCategory("11", "Clothing", "1", "0");
		TestDatabase.addCategory("12", "Men", "1", "11");
		TestDatabase.addCategory("13", "Women", "1", "11");
		// Clothing has children. Shoes &amp; Bags has none and has_products "0", and Toys has none
		// and "10".
		TestDatabase.addCategory("21", "Shoes &amp; Bags", "0", "0");
		TestDatabase.addCategory("31", "Toys", "10", "0");
	}

	private SlidingActivity start() {
		SlidingActivity activity = Robolectric.buildActivity(SlidingActivity.class).setup().get();
		// Runs the work the fragment posted to the paused main looper before the first check.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private CategoryFragmentSlide tab(SlidingActivity activity) {
		return (CategoryFragmentSlide) activity.getSupportFragmentManager()
				.findFragmentById(R.id.container);
	}

	private static String rows(SlidingActivity activity) {
		return TestDatabase.listed((ListView) activity.findViewById(R.id.lvCategory));
	}

	private static String header() {
		// Reads the static field, so a SlidingActivity must have been created first.
		return SlidingActivity.tvAppName.getText().toString();
	}

	/** The app's start: the launcher lists the top-level categories under the category header. */
	@Test
	public void startListsTopLevelCategories() {
		SlidingActivity activity = start();
		// Prints to the test output and asserts nothing.
		System.out.println("SlidingActivity started: header \"" + header() + "\", rows " + rows(activity));

		assertEquals("[Clothing, Shoes &amp; Bags, Toys]", rows(activity));
		assertEquals("Category", header());
		// The tab's menu shows search and hides sort.
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.SearchMenu).isVisible());
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.sortMenu).isVisible());
	}

	@Test
	public void noProductsHiddenLeavesOutCategoriesWithoutProducts() {
		// Written to the application's preferences before start, so the tab already sees it the
		// first time it lists.
		new PreferenceHelper(RuntimeEnvironment.getApplication()).savePrefernce("no_products_hidden", "1");
		SlidingActivity activity = start();
		assertEquals("[Clothing, Toys]", rows(activity));

		// Search keeps the rule: "Shoes" holds an "o" too. Ten products are not none.
		tab(activity).srvSearchView.setQuery("o", false);
		assertEquals("[Clothing, Toys]", rows(activity));
	}

	@Test
	public void searchFiltersByNameAndClosingBringsTheListBack() throws Exception {
		SlidingActivity activity = start();
		SearchView searchView = tab(activity).srvSearchView;
		searchView.setIconified(false);
		// Reflection reaches the private cursor behind the unfiltered list, so the test can check
		// that a search closes it.
		Field cursorCategory = CategoryFragmentSlide.class.getDeclaredField("cursorCategory");
		cursorCategory.setAccessible(true);
		Cursor listing = (Cursor) cursorCategory.get(tab(activity));

		// The test expects the spaces around the query to be dropped, so " lo " matches only
		// Clothing.
		searchView.setQuery(" lo ", false);
		assertEquals("[Clothing]", rows(activity));
		assertTrue(listing.isClosed());

		searchView.setQuery("zz", false);
		// No match gives an empty list, not the unfiltered one.
		assertEquals("[]", rows(activity));

		// The header is changed first, so the next assert proves that closing the search restores
		// it.
		SlidingActivity.setTvAppName("zz");
		searchView.setIconified(true); // the close button first clears the text
		searchView.setIconified(true); // then closes the search
		assertEquals("[Clothing, Shoes &amp; Bags, Toys]", rows(activity));
		assertEquals("Category", header());
	}

	@Test
	public void tappingACategoryOpensItsLevelOrItsProducts() {
		SlidingActivity activity = start();
		// Seeds an old path so that the tap can be seen to clear it.
		new PreferenceHelper(activity).savePrefernce("listcat", "[99 :#: Old]");
		ListView listView = (ListView) activity.findViewById(R.id.lvCategory);

		// Clothing has subcategories, so the tap opens a category level (3002) with its id as
		// "load".
		shadowOf(listView).performItemClick(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
		Bundle bundle = intent.getBundleExtra("bundle");
		assertEquals("11", bundle.getString("load"));
		assertEquals("Clothing", bundle.getString("name"));
		assertEquals(3002, bundle.getInt("fragmentToLoad"));
		// A path saved on an earlier visit is dropped.
		assertEquals("", new PreferenceHelper(activity).getPreference("listcat"));

		// Shoes & Bags has none, so the tap opens the product listing (3001), and the name arrives
		// already decoded.
		shadowOf(listView).performItemClick(1);
		bundle = shadowOf(activity).getNextStartedActivity().getBundleExtra("bundle");
		assertEquals("21", bundle.getString("category_id"));
		assertEquals("Shoes & Bags", bundle.getString("name"));
		assertEquals(3001, bundle.getInt("fragmentToLoad"));
	}
}
