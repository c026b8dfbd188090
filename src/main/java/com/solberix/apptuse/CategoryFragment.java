/*
 * Shows a drill-down list of categories read from the local database, keeping the path from the
 * top level as a static stack of CategoryHolder entries. onCreateView sets the shared statics,
 * rebuilds the stack (fresh, from the saved preference string, or from the activity bundle) and
 * calls loadList for the top entry. Tapping a row either goes down one level, pushing it and
 * reloading, or, when the row has no subcategories, saves the stack to preferences and hands a
 * bundle to LoadActivity. The home button goes back one level through redirectOne, or at the top
 * level leaves for SlidingActivity and clears the saved stack.
 */
package com.solberix.apptuse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.solberix.apptuse.adapter.CategoryListViewAdapter;
import com.solberix.apptuse.databases.DatabaseHelper;
import com.solberix.apptuse.firebase.FirebaseReport;
import com.solberix.apptuse.helper.CustomLogger;
import com.solberix.apptuse.helper.PreferenceHelper;
import com.solberix.apptuse.pojo.CategoryHolder;
import com.solberix.apptuse.slide.SlidingActivity;
import com.solberix.apptuse.staticconstant.FontStyle;
import com.solberix.apptuse.staticconstant.StaticConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CategoryFragment extends Fragment {

    static final String CATEGORY_NAME_KEY = "name";


    /**
     * Path from the top level to the category now shown: the bottom is the first entry pushed and
     * the top is the level on screen. Because it is static, every instance shares it, and it lasts
     * until onCreateView clears it.
     */
    static Stack<CategoryHolder> listCat = new Stack<CategoryHolder>();
    static DatabaseHelper databaseHelper;
    String category_id = "0";
    String category_name = "";

    String category_level = "";

    ActionBar actionBar;


    /**
     * These statics are set in onCreateView and setCustomActionBar and read by the static
     * loadList, redirectOne and setAppname, so those methods only work after the view has been
     * created.
     */
    static CategoryListViewAdapter listAdapter;
    static Context context;
    private static ListView lsCategory;
    /**
     * Rows now shown. loadList replaces this list, and the click listener reads it at click time,
     * so a tapped position indexes the list built by the latest load.
     */
    private static List<CategoryHolder> list = new ArrayList<CategoryHolder>();
    private static PreferenceHelper preferenceHelper;
    Bundle bundleCategory;
    private Cursor cursorCategory;
    private String appKeyGoogleAnalytics;
    private String appKeyFlurry = "";
    /**
     * Found in setCustomActionBar; setAppname writes the current category name into it.
     */
    private static TextView tvAppHeader;


    /**
     * Rebuilds the static list from the subcategories of category_id and installs a new adapter.
     * When "no_products_hidden" is "1", rows whose has_products is "0" are left out. A null
     * or empty cursor gives the adapter a null list.
     */
    private static void loadList(String category_id) {
        Cursor cursor = databaseHelper.getSubCategories("" + category_id);
        list = new ArrayList<CategoryHolder>();

        // A null cursor counts as zero rows, so it takes the same branch as an empty result and
        // leaves list null.
        int count = (cursor == null) ? 0 : cursor.getCount();
        if (count != 0) {

            // With the preference at "1", a subcategory whose has_products is "0" is skipped; for
            // example, rows with has_products "3", "0" and "1" give two entries.
            if (preferenceHelper.getPreference("no_products_hidden").equals("1")) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String catid = cursor.getString(cursor.getColumnIndex("category_id"));
                    String catName = cursor.getString(cursor.getColumnIndex(CATEGORY_NAME_KEY));
                    String hasProducts = cursor.getString(cursor.getColumnIndex("has_products"));
                    if (!hasProducts.equals("0")) {
                        list.add(new CategoryHolder(catName, catid));
                    }
                }

            } else {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String catid = cursor.getString(cursor.getColumnIndex("category_id"));
                    String catName = cursor.getString(cursor.getColumnIndex(CATEGORY_NAME_KEY));
                    list.add(new CategoryHolder(catName, catid));
                }
            }
        } else {
            list = null;
        }
        // Safe to close here because every value needed has already been copied into list.
        if (cursor != null) cursor.close();
        CustomLogger.showLog("Category", "setAdapterCategory() Cursor count :   " + count);

        // setAdapter is posted through runOnUiThread, and the cast requires the hosting activity
        // to be a LoadActivity.
        listAdapter = new CategoryListViewAdapter(context, list);

        ((LoadActivity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                lsCategory.setAdapter(listAdapter);
            }
        });

        // Each load installs a new listener in place of the previous one.
        lsCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                CategoryHolder cat = list.get(position);

                // The child count decides the action: zero means the tapped category is opened as
                // content through LoadActivity, and any other count goes down one level in this
                // list.
                int count = databaseHelper.getCategoryCount(cat.getCategoryId());
                CustomLogger.showLog("bundlelog", "onclick  in else part : heloo : " + count);
                if (count == 0) {
                    Bundle b = new Bundle();

                    b.putString("category_id", cat.getCategoryId());
                    b.putString("category", "category");
                    // Escaped ampersands are turned back into plain ones before the name is sent
                    // on; for example, "Home &amp; Garden" becomes "Home & Garden".
                    String categoryName = cat.getCategoryName().replaceAll("&amp;", "&");
                    b.putString(CATEGORY_NAME_KEY, categoryName);

                    UIApplication.gAnalytics.sendGenericEvent("category", "click", "category-" + categoryName);
                    preferenceHelper.savePrefernce("scrollindex", "0");
                    CustomLogger.showLog("Category", "category_id on sending data : " + cat.getCategoryId());

                    // The path is saved before leaving so that onCreateView can restore this level
                    // on return; the tapped leaf itself is not pushed.
                    setListPref();


                    LoadActivity.homeFragment(b);

                } else {

                    String category_id = cat.getCategoryId();
                    String categoryName = cat.getCategoryName();
                    // This analytics event carries the name before unescaping, while the pushed
                    // entry and the header use the unescaped form.
                    UIApplication.gAnalytics.sendGenericEvent("category", "click", "category-" + categoryName);
                    categoryName = categoryName.replaceAll("&amp;", "&");

                    // Pushing before loading keeps the stack top equal to the level on screen.
                    listCat.push(new CategoryHolder(categoryName, category_id));
                    loadList(category_id);
                    setAppname(categoryName, category_id);
                }

            }
        });
    }

    /**
     * Goes back one level. With more than one entry, the top is popped and the new top is
     * reloaded, so [root, A, B] becomes [root, A] and shows A's children. With exactly one entry,
     * that entry is popped and reloaded, which leaves the stack empty.
     */
    public static void redirectOne() {
        CategoryHolder holder;
        int size = listCat.size();
        if (size == 1)
            holder = listCat.pop();
        else {
            listCat.pop();
            holder = listCat.peek();
        }

        size = listCat.size();
        String catid = holder.getCategoryId();
        String appname = holder.getCategoryName();
        CustomLogger.showLog("leo", size + " :  redirect  : cat id :  " + catid + " name : " + appname);
        loadList(catid);
        setAppname(appname, catid);
    }

    /**
     * Records a screen view for the category and puts its name in the header; it needs
     * tvAppHeader, which setCustomActionBar sets.
     */
    static void setAppname(String name, String id) {
        UIApplication.gAnalytics.trackScreen("Category Screen-" + name);
        UIApplication.ctHelper.eventPageView("Category", id,name);
        tvAppHeader.setText(name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceHelper = new PreferenceHelper(getActivity());
        appKeyGoogleAnalytics = preferenceHelper.getPreference("android_ga_code");
        appKeyFlurry = preferenceHelper.getPreference("android_flurry_code");

        // Needed so that onOptionsItemSelected receives the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        LoadActivity.flagCat = true;
        // Any exception from starting analytics is swallowed, so it cannot stop the fragment from
        // starting.
        try {
            GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity()); //start analytics
            FlurryAgent.onStartSession(getActivity(), appKeyFlurry);
            FlurryAgent.logEvent("Category Screen android");
        } catch (Exception e) {

        }

    }

    @Override
    public void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity()); //stop analytics
        FlurryAgent.onEndSession(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        // The bundle from LoadActivity picks the header: with no bundle the generic category title
        // is shown, otherwise the name the bundle carries. Here its "load" value is read with
        // getInt.
        LoadActivity.flagCat = true;

        if (LoadActivity.getBundle() == null) {

            setCustomActionBar(0);

        } else {
            bundleCategory = LoadActivity.getBundle();
            category_id = "" + bundleCategory.getInt("load");
            category_name = bundleCategory.getString(CATEGORY_NAME_KEY);
            CustomLogger.showLog("Category", "on attach : Category Id : " + category_id);


            setCustomActionBar(1);

        }

        super.onAttach(activity);
    }

    /**
     * When ch is 0 the header shows the category string resource; any other value shows
     * category_name. The header view is also kept in the static tvAppHeader for later updates.
     */
    public void setCustomActionBar(int ch) {
        actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.crow_actionbar_subcategory);

        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // MULTIPLY tints the back arrow with the configured header text colour.
        drawable.setColorFilter(Color.parseColor(StaticConstant.ColorConfig.top_text), PorterDuff.Mode.MULTIPLY);
        actionBar.setHomeAsUpIndicator(drawable);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(StaticConstant.ColorConfig.topBg)));
        View crowActionBar = actionBar.getCustomView();

        tvAppHeader = (TextView) crowActionBar.findViewById(R.id.tvAppName);
        tvAppHeader.setTextColor(Color.parseColor(StaticConstant.ColorConfig.top_text));
        tvAppHeader.setTypeface(FontStyle.lightFont);
        String categoryString = getString(R.string.category);
        if (ch == 0) {
            tvAppHeader.setText(categoryString);


        } else {

            tvAppHeader.setText(category_name);
        }
        crowActionBar.setBackgroundColor(Color.parseColor(StaticConstant.ColorConfig.topBg));


        tvAppHeader.setVisibility(View.VISIBLE);
        actionBar.setCustomView(crowActionBar);
        actionBar.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // Assigned before loadList runs, because loadList and its click listener read these
        // statics.
        preferenceHelper = new PreferenceHelper(getActivity());
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        context = getActivity();

        lsCategory = (ListView) view.findViewById(R.id.lvCategory);
        lsCategory.setVisibility(View.VISIBLE);

        CustomLogger.showLog("Category", "Inside Category Page");
        // Cleared first so that restoring from preferences, or pushing the bundle entry, does not
        // add to the path from an earlier visit.
        listCat.removeAllElements();
        CustomLogger.showLog("Category", "Inside Category Page");
        LoadActivity.flagCat = true;
        // With no bundle, category_id keeps its initial "0", and that id is loaded as the top level.
        if (bundleCategory == null) {
            setCustomActionBar(0);
            listCat.push(new CategoryHolder(getString(R.string.category), category_id));
            CustomLogger.showLog("Category", " bundle is null ");
            CustomLogger.showLog("Category", " root cursor with parent count 0 ");

        } else {
            // A non-empty saved path, written by setListPref when a leaf was opened, takes
            // priority over the bundle, so the list reopens at the level the leaf was picked from.
            if (preferenceHelper.containsPreference(StaticConstant.listcat) && !preferenceHelper.getPreference(StaticConstant.listcat).equals("")) {
                getListpref();
                category_id = listCat.peek().getCategoryId();
                category_name = listCat.peek().getCategoryName();

            } else {

                // With no saved path, the bundle's "load" value and name become the only stack
                // entry.
                category_id = String.valueOf(bundleCategory.getString("load"));
                category_name = bundleCategory.getString(CATEGORY_NAME_KEY);

                listCat.push(new CategoryHolder(category_name, category_id));
            }
            setCustomActionBar(1);

        }

        loadList(category_id);
        FirebaseReport.showLog("CategoryFragmentSlide onCreateview");

        return view;
    }

    // Stores the category stack, top first, as "[id :#: name] <#> [id :#: name] ..."
    private static String setListPref() {

        String categoryName;
        String categoryId;

        String contentPref = "";
        // Walks from the top of the stack down, so the stack [0 Category, 12 Shoes] gives "[12 :#:
        // Shoes] <#> [0 :#: Category]"; the separator follows every entry except the bottom one.
        for (int i = listCat.size() - 1; i >= 0; i--) {
            CategoryHolder cat = listCat.get(i);
            categoryId = cat.getCategoryId();
            categoryName = cat.getCategoryName();
            contentPref += "[" + categoryId + " :#: " + categoryName + "]";
            if (i != 0) {
                contentPref = contentPref + " <#> ";

            }
        }
        CustomLogger.showLog("Alpha", "Category list : " + contentPref);
        preferenceHelper.savePrefernce(StaticConstant.listcat, contentPref);
        return contentPref;
    }

    /**
     * Reverses setListPref: it splits on "<#>" and pushes the segments from last to first, so "[12
     * :#: Shoes] <#> [0 :#: Category]" pushes (Category, 0) and then (Shoes, 12), restoring the
     * saved top. It adds to listCat without clearing it, so callers clear it first.
     */
    public static void getListpref() {
        String listPref = preferenceHelper.getPreference(StaticConstant.listcat);
        CategoryHolder cat;
        String[] segments = listPref.split("<#>");
        int len = segments.length - 1;
        CustomLogger.showLog("categoryname", " length of segments : " + len);

        for (int i = segments.length - 1; i >= 0; i--) {
            // Removing brackets and then splitting on ":#:" and trimming drops the spaces that
            // setListPref writes around ids, names and separators.
            String segment = segments[i].replace("[", "").replace("]", "");
            String[] catData = segment.split(":#:");

            CustomLogger.showLog("categoryname", " id : " + catData[0].trim() + " \t  name : " + catData[1].trim());
            cat = new CategoryHolder(catData[1].trim(), catData[0].trim());
            listCat.push(cat);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is acted on, and true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                int key = listCat.size();
                CustomLogger.showLog("leo", key + " :  switch key ");
                // A size of 1 means the top level is showing, so up leaves the category screen;
                // any other size goes back one level.
                switch (key) {
                    case 1:

                        Intent intent = new Intent(getActivity(), SlidingActivity.class);
                        // -1 marks a missing extra, so menu_active and tab_active are passed on
                        // only when the launching intent had them.
                        int menu = getActivity().getIntent().getExtras().getInt("menu_active", -1);
                        if (menu != -1)
                            intent.putExtra("menu_active", menu);

                        int tabValue = getActivity().getIntent().getExtras().getInt("tab_active", -1);
                        if (tabValue != -1)
                            intent.putExtra("tab_active", tabValue);

                        // Clearing the saved path makes the next category visit start from its
                        // bundle instead of this path.
                        preferenceHelper.savePrefernce(StaticConstant.listcat, "");
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    default:
                        redirectOne();
                        break;

                }
                break;

        }

        return true;
    }

}
