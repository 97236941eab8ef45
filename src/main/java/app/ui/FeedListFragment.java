/*
 * Shows the feed entries of one top-level section as a swipeable pager of category pages, using
 * tab views that belong to the host activity. The view starts with a single blank placeholder
 * page. onActivityCreated then starts CategoryLoadTask, which reads the categories in the
 * background and swaps in a new FeedPagerAdapter with one EntryListFragment per category (or only
 * the first), then restores the saved page. FeedSyncTask rebuilds the stored feeds and feed groups
 * from remote config JSON or a bundled asset, then reloads the categories the same way. The
 * options menu changes layout, sort order, unread view and feed language through AppPreferences,
 * and a preference listener stays registered from attach to destroy.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telsarel.android.MyApplication;
import com.telsarel.android.R;
import com.telsarel.android.db.AppDatabase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import data.AppComponent;
import app.ui.callbacks.PreferenceChangeListener;
import model.CategoryItem;
import model.FeedGroup;
import model.FeedItem;
import task.DatabaseCheckTask;
import util.FeedParser;
import wrapper.ActivityUtils;
import wrapper.AppPreferences;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedListFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * The top-level section this fragment serves, read from the "position" argument or from saved
     * state; it is passed to every EntryListFragment, and the category tabs are shown only when it
     * is 1.
     */
    public int tabPosition;
    public FeedPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Pager page to restore, read from saved state; only CategoryLoadTask applies it, once the
     * real pages exist, and a fresh fragment leaves it at 0.
     */
    public int savedItem;
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
        new PreferenceChangeListener(this);

    public static final int DEFAULT_TAB = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewpager, container, false);

        // The keys "position" and "currentItem" match those written in onSaveInstanceState, so a
        // recreated view gets back both the tab position and the selected page.
        if (savedInstanceState != null) {
            tabPosition = savedInstanceState.getInt("position");
            savedItem = savedInstanceState.getInt("currentItem");
        } else if (getArguments() != null) {
            Bundle bundle = getArguments();
            // A fresh fragment takes only the section position from its arguments, so savedItem
            // stays 0.
            tabPosition = bundle.getInt("position");
        }

        viewPager = rootView.findViewById(R.id.view_pager);
        pagerAdapter = new FeedPagerAdapter(getChildFragmentManager());
        // One blank page with an empty title keeps the pager valid until CategoryLoadTask replaces
        // the adapter. fragments and titles are appended in pairs because getPageTitle indexes
        // titles by page number.
        pagerAdapter.fragments.add(new DummyFragment());
        pagerAdapter.titles.add("");
        viewPager.setAdapter(pagerAdapter);

        if (getActivity() != null) {
            tabLayout = getActivity().findViewById(R.id.tabs);
            if (tabLayout != null) {
                // setupWithViewPager rebuilds the tabs whenever the pager gets a new adapter, so
                // after CategoryLoadTask sets its adapter the tab count equals the number of
                // category pages.
                tabLayout.setupWithViewPager(viewPager, true);
                // Register as tab listener only once.
                tabLayout.addOnTabSelectedListener(this);

                // At this point the pager holds only the placeholder, so getTabCount is 1 and the
                // tabs start hidden; CategoryLoadTask runs the same test again after adding the
                // category pages.
                if (1 == tabPosition && tabLayout.getTabCount() > 1) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }

        // Page 0 is the only page for now; the saved page is restored at the end of
        // CategoryLoadTask.
        viewPager.setCurrentItem(0);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_toggle_unread) {
            // MenuActionRunnable runs with argument 0 on a new plain thread, off the main thread,
            // and the menu returns at once without waiting for it.
            new Thread(new MenuActionRunnable(this, 0)).start();
            return true;
        } else if (item.getItemId() == R.id.action_sort_by_date) {
            FragmentActivity activity = getActivity();
            // Flips the order by storing under sort_by_date the opposite of what isOldestFirst
            // reports now. A failed write is only printed, and the item still counts as handled.
            boolean sortByDate = ! AppPreferences.isOldestFirst(getActivity());
            try {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sort_by_date", sortByDate).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.action_toggle_layout) {
            // Cycles list, double, large, then back to list. An unknown stored value is left
            // unchanged, but the tap is still consumed.
            String layoutType = AppPreferences.getLayoutType(getActivity());
            if ("layout_type_list".equals(layoutType)) {
                AppPreferences.setLayoutType(getActivity(), "layout_type_double");
            } else if ("layout_type_double".equals(layoutType)) {
                AppPreferences.setLayoutType(getActivity(), "layout_type_large");
            } else if ("layout_type_large".equals(layoutType)) {
                AppPreferences.setLayoutType(getActivity(), "layout_type_list");
            }
            return true;
        } else if (item.getItemId() == R.id.action_language) {
            if (getActivity() == null) return false;
            final List<String> langCodes = new ArrayList<>();
            try {
                // Remote config JSON is used when it is non-empty, otherwise the bundled
                // default_feeds.json; FeedSyncTask reads the same source, so the ids offered here
                // are the ones it looks up.
                String jsonStr = FirebaseRemoteConfig.getInstance().getString("default_feeds_json");
                if (TextUtils.isEmpty(jsonStr)) {
                    jsonStr = ActivityUtils.readAsset(getActivity(), "default_feeds.json");
                }
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray jsonArray = jsonObject.getJSONArray("defaults");
                final String[] items = new String[jsonArray.length()];
                // langCodes and items are filled in step, so dialog row i corresponds to the id at
                // index i of langCodes.
                for (int i = 0; i < jsonArray.length(); i++) {
                    langCodes.add(jsonArray.getJSONObject(i).getString("id"));
                    items[i] = jsonArray.getJSONObject(i).getString("name");
                }

                // Preselects the stored language, or the first row when it is not listed. Example:
                // ids en, fr with a stored fr give position 1.
                int position = 0;
                String currentLanguage = AppPreferences.getFeedLanguage(getActivity());
                if (langCodes.contains(currentLanguage)) {
                    position = langCodes.indexOf(currentLanguage);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String title = getString(R.string.pref_title_post_language);
                builder.setTitle(title);
                // The listener receives the starting position and the language ids in dialog
                // order.
                LanguageDialogClickListener listener = new LanguageDialogClickListener(this, position, langCodes);
                builder.setSingleChoiceItems(items, position, listener);
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.action_language);
        if (item != null) {
            // The language item is shown only while the remote config flag
            // is_enable_feed_language_option is true.
            item.setVisible(FirebaseRemoteConfig.getInstance().getBoolean("is_enable_feed_language_option"));
        }

        item = menu.findItem(R.id.action_toggle_layout);
        if (item != null) {
            String layoutType = AppPreferences.getLayoutType(getActivity());
            // The icon shows the layout the next tap switches to, following the same cycle as the
            // layout toggle in onOptionsItemSelected. For example, list shows the double icon.
            if ("layout_type_list".equals(layoutType)) {
                item.setIcon(R.drawable.ic_layout_double);
            } else if ("layout_type_double".equals(layoutType)) {
                item.setIcon(R.drawable.ic_layout_large);
            } else if ("layout_type_large".equals(layoutType)) {
                item.setIcon(R.drawable.ic_layout_list);
            }
            ActivityUtils.styleMenuItem(getActivity(), item);
            // The layout toggle is likewise shown only while is_enable_layout_toggle is true.
            item.setVisible(FirebaseRemoteConfig.getInstance().getBoolean("is_enable_layout_toggle"));
        }

        // The refresh, mark-all-read and sort items from the shared menu resource are hidden on
        // this screen.
        item = menu.findItem(R.id.menu_refresh);
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_mark_all_as_read);
        if (item != null) {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.action_toggle_unread);
        if (item != null) {
            // The title and icon name the action a tap performs: in unread mode the item offers
            // viewing all entries.
            if ("unread".equals(AppPreferences.getViewMode(getActivity()))) {
                item.setTitle(R.string.action_view_all)
                    .setIcon(R.drawable.ic_visibility_white_24dp);
                ActivityUtils.styleMenuItem(getActivity(), item);
            } else {
                item.setTitle(R.string.action_view_only_unread)
                    .setIcon(R.drawable.ic_visibility_off_white_24dp);
            }
            item.setVisible(2 != tabPosition);
            item.setVisible(false);
        }

        item = menu.findItem(R.id.action_sort_by_date);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Paired with the unregister call in onDestroy. preferenceListener is final, so both calls
        // always pass the same object.
        AppPreferences.registerListener(
            context,
            preferenceListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The database check is queued on each view creation until is_rss_db_checked reads true;
        // this method never writes the flag itself.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext());
        boolean isChecked = sharedPref.getBoolean("is_rss_db_checked", false);
        if (! isChecked) {
            Context context = requireContext();

            ExecutorService executor = Executors.newSingleThreadExecutor();
            int NUMBER_OF_THREADS = 3;
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);
            Handler activityHandler = new Handler(Looper.getMainLooper());

            // DatabaseCheckTask gets this fragment and the context captured above, and runs on the
            // executor's single worker thread.
            executor.execute(new DatabaseCheckTask(this, context));
            // the thread ends once the check has run
            executor.shutdown();

        }
    }

    @Override
    public void onDestroy() {
        // getActivity still works here because a fragment is detached only after onDestroy.
        AppPreferences.unregisterListener(
            getActivity(),
            preferenceListener);

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // An inflation failure is printed and leaves the menu without these items instead of
            // crashing.
            inflater.inflate(R.menu.menu_entry_list, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so by the time CategoryLoadTask delivers its result,
        // viewPager and tabLayout are already set.
        loadCategories();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the page with the same index as the tapped tab.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // A tap on the tab that is already selected is reported through
        // AppPreferences.notifyTabReselected, with the activity as context.
        AppPreferences.notifyTabReselected(getActivity());
    }


    @Override
    public void onDestroyView() {
        // the activity's tabs outlive this view: a later tab tap must not reach this fragment
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", tabPosition);
        // On recreation this becomes savedItem and is applied again once the categories have
        // reloaded.
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }

    public void loadCategories() {
        // Each call starts a new AsyncTask whose result replaces the whole adapter, so repeated
        // calls do not add duplicate pages.
        new CategoryLoadTask(this).execute();
    }

    public final Response executeGet(OkHttpClient client, String url) throws IOException {
        // Runs a plain GET synchronously, which blocks the calling thread, so it must not run on
        // the main thread. HttpUrl.parse returns null for an invalid URL, which requireNonNull
        // turns into a NullPointerException. The caller owns the returned Response and must close
        // it.
        HttpUrl httpUrl = HttpUrl.parse(url);
        Objects.requireNonNull(httpUrl);
        final Request request = new Request.Builder()
            .url(httpUrl)
            .build();
        return client.newCall(request).execute();
    }

    /**
     * Rebuilds the stored feed list in the background and then reloads the pager. The fragment is
     * held weakly so a pending task does not keep a destroyed fragment alive, and each step checks
     * again that it is still added and has an activity.
     */
    public static class FeedSyncTask extends AsyncTask<Void, Void, Void> {

        public final WeakReference<FeedListFragment> fragmentRef;

        public FeedSyncTask(FeedListFragment feedListFragment) {
            fragmentRef = new WeakReference<>(feedListFragment);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The rebuild is one transaction: when it fails, the earlier feeds stay.
            AppDatabase database = null;
            try {
                FeedListFragment feedListFragment = fragmentRef.get();
                // Returns before touching the database when the fragment is gone or detached, so
                // the finally block finds database still null.
                if (feedListFragment == null || ! feedListFragment.isAdded() || feedListFragment.getActivity() == null) {
                    return null;
                }

                // The application context outlives the fragment, and casting it to MyApplication
                // gives access to the repository.
                Context context = feedListFragment.getActivity().getApplicationContext();

                AppComponent repository =
                    ((MyApplication) context).getRepository();
                database = repository.database;
                // Feeds, entries and feed groups are all cleared inside the transaction, so the
                // deletes take effect only together with the inserts below.
                database.beginTransaction();
                repository.database.feedDao().deleteAll();
                repository.database.entryDao().deleteAll();
                repository.database.feedGroupDao().deleteAll();

                JSONObject jsonObject = null;

                // Only remote config JSON records a feeds version; with the bundled asset, the
                // stored version is left as it was.
                String jsonStr = FirebaseRemoteConfig.getInstance().getString("default_feeds_json");
                if (TextUtils.isEmpty(jsonStr)) {
                    jsonStr = ActivityUtils.readAsset(context, "default_feeds.json");
                } else {
                    jsonObject = new JSONObject(jsonStr);
                    if (! jsonObject.isNull("version")) {
                        AppPreferences.setFeedsVersion(context, jsonObject.getInt("version"));
                    }
                }

                // Parsed again from jsonStr so both sources follow the same path; the defaults
                // array holds one block per language.
                JSONObject json = new JSONObject(jsonStr);
                JSONArray jsonArray = json.getJSONArray("defaults");
                List<String> langCodes = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    langCodes.add(jsonArray.getJSONObject(i).getString("id"));
                }
                // Index of the stored language, or 0 when it is not listed. Example: ids en, de,
                // fr with a stored fr select block 2.
                int langIndex = 0;
                String currentLanguage = AppPreferences.getFeedLanguage(context);
                if (langCodes.contains(currentLanguage)) {
                    langIndex = langCodes.indexOf(currentLanguage);
                }

                // Feeds and feed groups are parsed from this single language block only.
                jsonObject = jsonArray.getJSONObject(langIndex);

                List<FeedItem> feedList = FeedParser.parseFeeds(
                    repository.database,
                    jsonObject);
                List<FeedGroup> feedGroupList =
                    FeedParser.parseFeedGroups(jsonObject);
                repository.database.feedDao()
                    .insertAll(feedList);
                repository.database.feedGroupDao()
                    .insertAll(feedGroupList);
                // Reached only after both inserts succeed. The category reset below cannot undo
                // it, because its own catch keeps exceptions from reaching the outer handler.
                database.setTransactionSuccessful();

                try {
                    List<CategoryItem> categoryList = repository.getCategories();
                    if (categoryList != null && ! categoryList.isEmpty()) {
                        // Every category is set to not refreshing with state 0, so none keeps a
                        // refresh flag from before the rebuild.
                        for (int i = 0; i < categoryList.size(); i++) {
                            int categoryId = categoryList.get(i).id;
                            AppPreferences.setCategoryRefreshing(
                                context,
                                categoryId,
                                false);
                            AppPreferences.setCategoryState(
                                context,
                                categoryId,
                                0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // database is null when the task returned early or failed before beginTransaction,
                // so endTransaction runs only when a transaction was begun.
                if (database != null) {
                    database.endTransaction();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                FeedListFragment feedListFragment = fragmentRef.get();
                if (feedListFragment == null || ! feedListFragment.isAdded() || feedListFragment.getActivity() == null) {
                    return;
                }
                // Reloads the categories so the pager shows pages for the rebuilt data.
                feedListFragment.loadCategories();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the category list off the main thread and rebuilds the pager from it on the main
     * thread. A null result, from a detached fragment or a caught exception, leaves the current
     * pages untouched.
     */
    public static class CategoryLoadTask extends AsyncTask<Void, Void, List<CategoryItem>> {

        public final WeakReference<FeedListFragment> fragmentRef;

        public CategoryLoadTask(FeedListFragment feedListFragment) {
            fragmentRef = new WeakReference<>(feedListFragment);
        }

        @Override
        protected List<CategoryItem> doInBackground(Void... voids) {
            try {
                FeedListFragment feedListFragment = fragmentRef.get();
                if (feedListFragment == null || ! feedListFragment.isAdded() || feedListFragment.getActivity() == null) {
                    return null;
                }
                AppComponent repository =
                    ((MyApplication) feedListFragment.getActivity().getApplicationContext()).getRepository();
                return repository.getCategories();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<CategoryItem> categoryList) {
            try {
                FeedListFragment feedListFragment = fragmentRef.get();
                // The activity is not checked again here because isAdded already means the
                // fragment is attached to one.
                if (feedListFragment == null || ! feedListFragment.isAdded() || categoryList == null) {
                    return;
                }
                // A fresh adapter replaces the old one instead of being added to, so reloading
                // never duplicates pages.
                feedListFragment.pagerAdapter = new FeedPagerAdapter(feedListFragment.getChildFragmentManager());

                // With no categories, a single blank page remains, and the tab test below hides
                // the tabs.
                if (categoryList.isEmpty()) {
                    feedListFragment.pagerAdapter.fragments.add(new DummyFragment());
                    feedListFragment.pagerAdapter.titles.add("");
                } else if (FirebaseRemoteConfig
                    .getInstance()
                    .getBoolean("is_show_feed_categories")) {
                    for (int i = 0; i < categoryList.size(); i++) {
                        // Only the first page gets isAppended false, and every later page gets
                        // true. With three categories the flags are false, true, true.
                        boolean isAppended = i > 0;
                        CategoryItem categoryItem = categoryList.get(i);
                        EntryListFragment entryListFragment =
                            EntryListFragment.newInstance(
                                feedListFragment.tabPosition,
                                categoryItem.id,
                                isAppended);
                        feedListFragment.pagerAdapter.fragments.add(entryListFragment);
                        feedListFragment.pagerAdapter.titles.add(categoryItem.name);
                    }
                } else {
                    // With category tabs turned off, only the first category gets a page, so the
                    // tab test below hides the tabs.
                    CategoryItem categoryItem = categoryList.get(0);
                    EntryListFragment entryListFragment =
                        EntryListFragment.newInstance(
                            feedListFragment.tabPosition,
                            categoryItem.id,
                            false);
                    feedListFragment.pagerAdapter.fragments.add(entryListFragment);
                    feedListFragment.pagerAdapter.titles.add(categoryItem.name);
                }

                if (feedListFragment.viewPager != null) {
                    feedListFragment.viewPager.setAdapter(feedListFragment.pagerAdapter);
                    // Restores the page saved before recreation. ViewPager clamps an index past
                    // the last page; for example, savedItem 4 with three pages lands on page 2.
                    feedListFragment.viewPager.setCurrentItem(feedListFragment.savedItem);
                }

                if (feedListFragment.tabLayout != null) {
                    // Same rule as in onCreateView, now with the real tab count: tabs show only
                    // for section 1 with at least two category pages.
                    if (1 == feedListFragment.tabPosition && feedListFragment.tabLayout.getTabCount() > 1) {
                        feedListFragment.tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        feedListFragment.tabLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Serves pages from two parallel lists that the caller fills before setting the adapter;
     * fragments and titles must stay the same length, since page i uses entry i of both. With this
     * behavior flag only the visible page is resumed, and the others stay at most started.
     */
    public static class FeedPagerAdapter extends FragmentStatePagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public FeedPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

}
