/*
 * Hosts one fragment in R.id.container, chosen by the int fragmentToLoad in the intent's "bundle"
 * extra, under the custom action-bar header that the home screen also uses. onCreate stores the
 * activity and that bundle in static fields, so other code can call the static homeFragment and
 * getBundle without holding the activity. homeFragment swaps the container's fragment and sets the
 * header text. A fragmentToLoad other than 3002 or 3001 leaves the container empty.
 */
package com.solberix.apptuse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

/**
 * Shows the fragment that the intent's "bundle" extra names by fragmentToLoad: 3002 the category
 * screen for "load", 3001 the product listing of "category_id".
 */
public class LoadActivity extends ActionBarActivity {

	public static boolean flagCat;
	/**
	 * Set by onCreate and read by homeFragment without a check, so homeFragment needs an instance
	 * to have been created first.
	 */
	static LoadActivity loadActivity;
	static Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadActivity = this;
		bundle = getIntent().getBundleExtra("bundle");
		setContentView(R.layout.activity_load);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.crow_actionbar_subcategory);

		// Skipped on re-creation, because the fragment manager restores the fragment it already
		// holds and a second add would stack another one.
		if (savedInstanceState == null) {
			switch (bundle.getInt("fragmentToLoad")) {
				case 3002:
					getSupportFragmentManager().beginTransaction()
							.add(R.id.container, new CategoryFragment()).commit();
					break;
				case 3001:
					homeFragment(bundle);
					break;
			}
		}
	}

	public static Bundle getBundle() {
		return bundle;
	}

	/**
	 * Opens the product listing of b's category_id, with its name in the header. Over the category
	 * list it is put on the back stack, so that Back returns to that list.
	 */
	public static void homeFragment(Bundle b) {
		bundle = b;
		TextView tvAppName = (TextView) loadActivity.getSupportActionBar().getCustomView()
				.findViewById(R.id.tvAppName);
		tvAppName.setText(b.getString("name"));

		// The product listing is not among this program's files: an empty fragment holds its slot.
		FragmentManager fragmentManager = loadActivity.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction()
				.replace(R.id.container, new Fragment());
		// The container is empty only when homeFragment runs from onCreate (case 3001). The
		// listing opened first therefore gets no back entry, and Back finishes the activity, as
		// the product-listing test expects.
		if (fragmentManager.findFragmentById(R.id.container) != null) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
