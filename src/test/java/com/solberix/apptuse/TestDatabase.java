/*
 * Test helpers that reach DatabaseHelper's singleton. fresh must run first in each setUp, and the
 * other helpers go through getInstance to the same helper.
 */
package com.solberix.apptuse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solberix.apptuse.databases.DatabaseHelper;
import com.solberix.apptuse.pojo.CategoryHolder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives each test a fresh database (the helper is a singleton that outlives one test's app) and
 * puts categories in it as the app's data would; reads back the names that a list shows.
 */
public class TestDatabase {

	public static DatabaseHelper fresh() throws Exception {
		Field instance = DatabaseHelper.class.getDeclaredField("databaseHelper");
		instance.setAccessible(true);
		// A null receiver sets the static field, so the next getInstance builds a helper on this
		// test's application.
		instance.set(null, null);
		return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	public static void addCategory(String id, String name, String hasProducts, String parentId) {
		ContentValues values = new ContentValues();
		values.put("category_id", id);
		values.put("name", name);
		values.put("has_products", hasProducts);
		values.put("parent_id", parentId);
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.getWritableDatabase();
		// On a duplicate category_id, insert returns -1 instead of throwing, so the first row is
		// kept.
		db.insert("category", null, values);
	}

	public static String listed(ListView lvCategory) {
		ListAdapter adapter = lvCategory.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Reads getItem rather than the row views, so names are the raw stored text and
			// "&amp;" stays undecoded.
			names.add(((CategoryHolder) adapter.getItem(i)).getCategoryName());
		}
		// List.toString gives "[a, b]", or "[]" for an empty adapter.
		return names.toString();
	}
}
