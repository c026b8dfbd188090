/*
 * The home screen: on first creation it puts CategoryFragmentSlide in R.id.container under a
 * custom header whose TextView is kept in a static field. The static fields hold the latest
 * instance, so code without a reference can call the static setTvAppName, closeSearchCategory and
 * setNotificationEnable. The first two need onCreate to have run. startNew clears the saved
 * category path before it starts an activity.
 */
package com.solberix.apptuse.slide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.solberix.apptuse.R;
import com.solberix.apptuse.helper.PreferenceHelper;
import com.solberix.apptuse.staticconstant.StaticConstant;

/**
 * The launcher: the home screen, showing the category tab under a custom action-bar header.
 */
public class SlidingActivity extends ActionBarActivity {

	static SlidingActivity slidingActivity;
	static TextView tvAppName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingActivity = this;
		setContentView(R.layout.activity_sliding);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.crow_actionbar_subcategory);
		// Looked up once here; setTvAppName writes to this view directly.
		tvAppName = (TextView) actionBar.getCustomView().findViewById(R.id.tvAppName);

		// A notification that came while the app was closed is still marked.
		if (new PreferenceHelper(this).getPreference("alertActive").equals("1")) {
			setNotificationEnable();
		}

		// On re-creation the fragment manager restores the tab, so adding it again would stack a
		// second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new CategoryFragmentSlide()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void startNew(Intent intent) {
		// A path saved on an earlier visit must not replace the category opened now.
		new PreferenceHelper(this).savePrefernce(StaticConstant.listcat, "");
		startActivity(intent);
	}

	public static void setTvAppName(String name) {
		tvAppName.setText(name);
	}

	public static void closeSearchCategory() {
		setTvAppName(slidingActivity.getString(R.string.category));
	}

	// Shows the new-notification mark, when the home screen exists.
	public static void setNotificationEnable() {
		// Null before any home screen is created, and the call then does nothing. The saved
		// alertActive flag shows the mark later, in onCreate.
		if (slidingActivity != null) {
			slidingActivity.findViewById(R.id.tvNotificationMark).setVisibility(View.VISIBLE);
		}
	}
}
