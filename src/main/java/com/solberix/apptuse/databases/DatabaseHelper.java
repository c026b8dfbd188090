/*
 * Owns the SQLite file that holds the category tree, stored as rows linked by parent_id, and a log
 * of received notifications. getInstance hands out one helper, so every caller shares the same
 * open database. Readers query one level of the tree at a time by parent id. The cursors they
 * return belong to the caller, who closes them.
 */
package com.solberix.apptuse.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the category tree and the notifications received. One instance serves the
 * whole app.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "apptuse.db";
	/**
	 * Raising this runs onUpgrade on existing installs. Its body is empty, so tables created at an
	 * older version are kept unchanged.
	 */
	private static final int DATABASE_VERSION = 1;

	static DatabaseHelper databaseHelper;

	/**
	 * Synchronized, so two threads calling it for the first time cannot each build a helper.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (databaseHelper == null) {
			// Uses the application context, so the static singleton never keeps an activity alive.
			databaseHelper = new DatabaseHelper(context.getApplicationContext());
		}
		return databaseHelper;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// parent_id is "0" for a top-level category.
		db.execSQL("CREATE TABLE category (category_id TEXT PRIMARY KEY, name TEXT, "
				+ "has_products TEXT, parent_id TEXT)");
		db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
				+ "message TEXT, image TEXT, deep_link TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the direct children of parentId only, and "0" gives the top level. Columns come back
	 * in the order category_id, name, has_products.
	 */
	public Cursor getSubCategories(String parentId) {
		return getReadableDatabase().rawQuery(
				"SELECT category_id, name, has_products FROM category WHERE parent_id = ?",
				new String[] { parentId });
	}

	// The categories under parentId whose names contain text.
	public Cursor getSubCategoriesSearch(String parentId, String text) {
		// The text is wrapped in % for a substring match. SQLite's LIKE ignores case for ASCII
		// letters, so "lo" matches "Clothing".
		return getReadableDatabase().rawQuery(
				"SELECT category_id, name, has_products FROM category WHERE parent_id = ? AND name LIKE ?",
				new String[] { parentId, "%" + text + "%" });
	}

	/**
	 * Counts the children of categoryId, not rows with that id, so 0 means it is a leaf.
	 */
	public int getCategoryCount(String categoryId) {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "category",
				"parent_id = ?", new String[] { categoryId });
	}

	public void addNotificationEntry(String title, String message, String image, String deepLink) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("message", message);
		values.put("image", image);
		values.put("deep_link", deepLink);
		// Any column may be null; AUTOINCREMENT fills in the id.
		getWritableDatabase().insert("notification", null, values);
	}
}
