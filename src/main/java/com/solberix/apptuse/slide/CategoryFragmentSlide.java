/*
 * Lists the subcategories of one category from the local database, narrows them with the
 * action-bar search, and opens LoadActivity when a row is tapped. listSetup and onQueryTextChange
 * each close the old cursor, query the database, rebuild the static list and give the ListView a
 * new adapter built on that list. The click listener reads the same list by position, so the list
 * and the adapter must always be rebuilt together. The parent is category_id, which stays "0"
 * unless bundleCategory supplies one before the view is created. Analytics sessions are started in
 * onStart and ended in onStop.
 */
package com.solberix.apptuse.slide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.solberix.apptuse.LoadActivity;
import com.solberix.apptuse.R;
import com.solberix.apptuse.UIApplication;
import com.solberix.apptuse.adapter.CategoryListViewAdapter;
import com.solberix.apptuse.clevertap.CTHelper;
import com.solberix.apptuse.databases.DatabaseHelper;
import com.solberix.apptuse.firebase.FirebaseReport;
import com.solberix.apptuse.ga.GAnalytics;
import com.solberix.apptuse.helper.CustomLogger;
import com.solberix.apptuse.helper.PreferenceHelper;
import com.solberix.apptuse.pojo.CategoryHolder;
import com.solberix.apptuse.staticconstant.StaticConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CategoryFragmentSlide extends Fragment implements View.OnClickListener,
		SearchView.OnQueryTextListener {

	private ListView lsCategory;
	/**
	 * Key under which the decoded category name is passed to LoadActivity.
	 */
	final String CATEGORY_NAME_KEY = "name";
	String category_id = "0";
	String category_name = "";
	String category_level = "";
	private String appKeyFlurry = "";
	/**
	 * Closed and replaced on every reload, so this fragment keeps only one cursor open at a time.
	 */
	private Cursor cursorCategory;
	/**
	 * Static, so every instance of this fragment shares it. It is null when the last query
	 * returned no rows, and item clicks index into it directly.
	 */
	private static List<CategoryHolder> list = new ArrayList<CategoryHolder>();
	CategoryListViewAdapter listAdapter;

	DatabaseHelper databaseHelper;
	Bundle bundleCategory;

	Context context;

	MenuItem itemSortMenu, itemDisplayMenu, itemSearchMenu;

	PreferenceHelper preferenceHelper;

	private String appKeyGoogleAnalytics;


	SearchView srvSearchView;
	MenuItem itemBannerSearchMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceHelper = new PreferenceHelper(getActivity());
		appKeyGoogleAnalytics = preferenceHelper
				.getPreference("android_ga_code");
		appKeyFlurry = preferenceHelper.getPreference("android_flurry_code");
		// Without this, onCreateOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Any exception from the analytics calls is swallowed, so the screen still loads.
		try {
			GoogleAnalytics.getInstance(getActivity()).reportActivityStart(
					getActivity());
			GAnalytics.trackScreen("Categories Screen");

            FlurryAgent.onStartSession(getActivity(), appKeyFlurry);

            FlurryAgent.logEvent("Category Screen");
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(
				getActivity());
        FlurryAgent.onEndSession(getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, container,
				false);

		preferenceHelper = new PreferenceHelper(getActivity());
		databaseHelper = DatabaseHelper.getInstance(getActivity());

		context = getActivity();

		// Adding clevertap's Page View event.
		CTHelper.eventPageView("Category");

		lsCategory = (ListView) view.findViewById(R.id.lvCategory);
		lsCategory.setVisibility(View.VISIBLE);

		CustomLogger.showLog("Category", "Inside Category Page");
		// With no bundle, the query below uses the default parent id "0".
		if (bundleCategory == null) {
			CustomLogger.showLog("Category", "bundle is null ");
			CustomLogger.showLog("Category", " root cursor with parent count 0 ");
		} else {
			category_id = bundleCategory.getString("category_id");
			category_name = bundleCategory.getString("name");
		}

		// listSetup needs databaseHelper, preferenceHelper and lsCategory, all set above.
		listSetup();

		lsCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight to a list index because the adapter was built from
				// this same list.
				CategoryHolder cat = list.get(position);

				// The number of children the tapped category has decides which screen is opened.
				int count = databaseHelper.getCategoryCount(cat
						.getCategoryId());

				CustomLogger.showLog("bundlelog", "onclick  in else part : heloo : "
						+ count);
				// With no children, "scrollindex" is reset to "0" and the id is sent as
				// "category_id" with fragmentToLoad 3001. Otherwise the id is sent as "load" with
				// fragmentToLoad 3002.
				if (count == 0) {
					preferenceHelper.savePrefernce("scrollindex", "0");
					Bundle b = new Bundle();
					b.putString("category_id",cat.getCategoryId());
					b.putString("category", "category");
					// Decodes the HTML entity for display and analytics, for example "Shoes &amp;
					// Bags" becomes "Shoes & Bags".
					String categoryName=cat.getCategoryName().replaceAll("&amp;", "&");

					b.putString(CATEGORY_NAME_KEY,categoryName );
					UIApplication.gAnalytics.sendGenericEvent("category",
							"click", "category-" +categoryName);
					b.putInt("fragmentToLoad", 3001);
					Intent intent = new Intent(getActivity(),
							LoadActivity.class);
					intent.putExtra("bundle", b);
					((SlidingActivity) getActivity()).startNew(intent);
				} else {
					Bundle bunhome = new Bundle();
					bunhome.putString("load",cat.getCategoryId());
					String categoryName=cat.getCategoryName().replaceAll("&amp;", "&");
							bunhome.putString(CATEGORY_NAME_KEY,categoryName );
					UIApplication.gAnalytics.sendGenericEvent("category",
							"click", "category-" + categoryName);
					bunhome.putInt("fragmentToLoad", 3002);
					Intent intent = new Intent(getActivity(),
							LoadActivity.class);
					intent.putExtra("bundle", bunhome);
					((SlidingActivity) getActivity()).startNew(intent);
				}
			}
		});

		FirebaseReport.showLog("CategoryFragmentSlide onCreateview");
		return view;
	}

	/**
	 * Fills the list from getSubCategories(category_id). For example, if "no_products_hidden" is
	 * "1" and the rows are (A, has_products "0") and (B, has_products "1"), only B is listed. With
	 * no rows at all, list becomes null and the adapter gets null.
	 */
	private void listSetup()
	{

		list = new ArrayList<CategoryHolder>();
		// The previous cursor is closed before it is replaced, whether this is the first load, a
		// reload after closing search, or a search.
		if (cursorCategory != null) cursorCategory.close();
		cursorCategory = databaseHelper
				.getSubCategories("" + category_id);

		CustomLogger.showLog(
				"Category",
				" dmsjnhfrl,bwhdkfjhnbasjudnhfkljiuands; Catergory count : "
						+ cursorCategory.getCount());
		int count = cursorCategory == null ? 0 : cursorCategory
				.getCount();
		if (count != 0) {

			// When "no_products_hidden" is "1", rows whose has_products is "0" are skipped.
			if (preferenceHelper.getPreference("no_products_hidden")
					.equals("1")) {
				for (int i = 0; i < cursorCategory.getCount(); i++) {

					cursorCategory.moveToPosition(i);
					String catid = cursorCategory
							.getString(cursorCategory
									.getColumnIndex("category_id"));
					String catName = cursorCategory
							.getString(cursorCategory
									.getColumnIndex("name"));

					String hasProducts = cursorCategory
							.getString(cursorCategory
									.getColumnIndex("has_products"));
					if (hasProducts.equals("0"))
						continue;

					list.add(new CategoryHolder(catName, catid));

				}

			} else {
				for (int i = 0; i < cursorCategory.getCount(); i++) {
					cursorCategory.moveToPosition(i);

					String catid = cursorCategory
							.getString(cursorCategory
									.getColumnIndex("category_id"));
					String catName = cursorCategory
							.getString(cursorCategory
									.getColumnIndex("name"));

					list.add(new CategoryHolder(catName, catid));
				}
			}
		} else {
			list=null;
		}
		CustomLogger.showLog("Category",
				"setAdapterCategory() Cursor count :   "
						+ cursorCategory.getCount());
		listAdapter = new CategoryListViewAdapter(getActivity(), list);

		// The adapter is set on the UI thread; when already on that thread, runOnUiThread runs it
		// at once.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lsCategory.setAdapter(listAdapter);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Of the four items, only the search item is shown on this screen.
		itemSortMenu = menu.findItem(R.id.sortMenu);
		itemDisplayMenu = menu.findItem(R.id.displaytypeMenu);
		itemSearchMenu = menu.findItem(R.id.SearchMenu);
		itemBannerSearchMenu = menu.findItem(R.id.BannerSearchMenu);

		itemBannerSearchMenu.setVisible(false);
		itemDisplayMenu.setVisible(false);
		itemSortMenu.setVisible(false);
		itemSearchMenu.setVisible(true);

		String categoryString = getString(R.string.category);
		SlidingActivity.setTvAppName(categoryString);

		Drawable drawable = context.getResources().getDrawable(
				R.drawable.ic_search_white_24dp);
		// MULTIPLY tints the white search icon with the configured top-text colour.
		drawable.setColorFilter(Color.parseColor(StaticConstant.ColorConfig.top_text),
				PorterDuff.Mode.MULTIPLY);
		itemSearchMenu.setIcon(drawable);

		srvSearchView = (SearchView) menu.findItem(R.id.SearchMenu)
				.getActionView();
		final String hint = getString(R.string.search) + " " + getString(R.string.category);
		srvSearchView.setQueryHint(hint);
		srvSearchView.setIconifiedByDefault(true);

		View autocompleteTextView = srvSearchView.findViewById(R.id.search_src_text);

		// By reflection, the hint becomes "   " followed by the hint text, and an ImageSpan draws
		// the grey search icon over the character at index 1. Any failure is caught and printed,
		// and the plain hint set above stays in place.
		try {
			Class<?> clazz = Class
					.forName("android.widget.SearchView$SearchAutoComplete");
			SpannableStringBuilder hintWithIcon = new SpannableStringBuilder(
					"   ");
			hintWithIcon.append(hint);

			Drawable searchIcon = getResources().getDrawable(
					R.drawable.ic_search_grey600_24dp);
			Method getTextSize = clazz.getMethod("getTextSize");
			Float rawTextSize = (Float) getTextSize.invoke(autocompleteTextView);
			// The icon is 1.25 times the text size, truncated to int. For example, a text size of
			// 17px gives 21.25, so the icon is 21px.
			int iconSize = (int) (rawTextSize * 1.25);
			searchIcon.setBounds(0, 0, iconSize, iconSize);

			hintWithIcon.setSpan(new ImageSpan(searchIcon), 1, 2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			Method setHint = clazz.getMethod("setHint", CharSequence.class);

			setHint.invoke(autocompleteTextView, hintWithIcon);

		} catch (Exception e) {
			e.printStackTrace();
		}

		srvSearchView.setOnQueryTextListener(this);

		// Closing the search reloads the unfiltered list. Returning false lets SearchView carry
		// out its own close handling.
		srvSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				SlidingActivity.closeSearchCategory();


                listSetup();

				return false;
			}
		});
	}

	/**
	 * Repeats listSetup's steps, but uses getSubCategoriesSearch under the same parent, so every
	 * change to the text runs a new query and sets a new adapter. Returning true marks the change
	 * as handled.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {

		list = new ArrayList<CategoryHolder>();
		if (cursorCategory != null) cursorCategory.close();
				// The query is trimmed, so " shoe " searches for "shoe".
				cursorCategory = databaseHelper.getSubCategoriesSearch(""
				+ category_id, newText.trim());

				CustomLogger.showLog("Category", " Catergory count : "
				+ cursorCategory.getCount());
		int count = cursorCategory == null ? 0 : cursorCategory
				.getCount();
		if (count != 0) {

			if (preferenceHelper.getPreference("no_products_hidden")
					.equals("1")) {
				for (int i = 0; i < cursorCategory.getCount(); i++) {

					cursorCategory.moveToPosition(i);
							String catid = cursorCategory
									.getString(cursorCategory
											.getColumnIndex("category_id"));
							String catName = cursorCategory
									.getString(cursorCategory
											.getColumnIndex("name"));

							String hasProducts = cursorCategory
									.getString(cursorCategory
											.getColumnIndex("has_products"));
							if (hasProducts.equals("0"))
								continue;

							list.add(new CategoryHolder(catName, catid));

				}

			} else {
				for (int i = 0; i < cursorCategory.getCount(); i++) {
							cursorCategory.moveToPosition(i);

							String catid = cursorCategory
									.getString(cursorCategory
											.getColumnIndex("category_id"));
							String catName = cursorCategory
									.getString(cursorCategory
											.getColumnIndex("name"));

							list.add(new CategoryHolder(catName, catid));
						}
					}
		} else {
					list = null;
				}
				CustomLogger.showLog("Category",
				"setAdapterCategory() Cursor count :   "
						+ cursorCategory.getCount());
				listAdapter = new CategoryListViewAdapter(getActivity(), list);

		getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lsCategory.setAdapter(listAdapter);

					}
				});
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		CustomLogger.showLog("Search","onQueryTextSubmit "+query);
		return false;
	}
}
