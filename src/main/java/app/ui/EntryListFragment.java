/*
 * Shows a paged, pull-to-refresh grid of feed entries for one tab, category or search, and can mix
 * native ads into it. The tab position, category id and category flag come from newInstance
 * arguments or saved state. onCreateView builds the entry adapter for the preferred layout, and
 * onViewCreated wraps it in a MoPubRecyclerAdapter when ads are allowed. onActivityCreated picks a
 * DAO query from the search, view-mode and order preferences and sends its paged list through the
 * view model to an observer. Swipe, the refresh menu, resume and mark-all-read all go through
 * loadEntries, which refreshes ads and asks the view model to sync feeds. viewModel stays null
 * until onActivityCreated, so loadEntries does only its ad part before then.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.telsarel.android.MyApplication;
import com.telsarel.android.R;
import com.telsarel.android.service.FeedSyncWorker;
import com.telsarel.android.ui.activities.EntryDetailActivity;
import com.telsarel.android.ui.activities.EntryDetailsActivity;
import com.telsarel.android.ui.activities.EntrySearchActivity;
import com.telsarel.android.ui.activities.MainActivity;
import com.telsarel.android.views.RecyclerEmptyErrorView;

import analytics.EventLogger;
import app.ui.adapter.EntryListAdapter;
import settings.AppSettings;
import decoration.GridSpacingItemDecoration;
import app.ui.callbacks.PreferenceChangeListener;
import model.Entry;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import viewmodel.EntryListViewModel;
import wrapper.ActivityUtils;
import wrapper.AppPreferences;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the swipe layout's refresh listener and as the adapter's click listener, so both
 * gestures land in this fragment.
 */
public class EntryListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, EntryListAdapter.OnEntryClickListener {
    /**
     * Created in onCreateView with the item layout for the current layout type, and read in
     * onViewCreated to be wrapped for ads.
     */
    public EntryListAdapter adapter;
    /**
     * Stays null when ads are off for this list; loadAds and onDestroyView both check it before
     * use.
     */
    public MoPubRecyclerAdapter adRecyclerAdapter;
    public RequestParameters adRequestParameters;
    public RecyclerEmptyErrorView entryList;
    public View emptyView;
    public EntryListViewModel viewModel;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The tab index. Value 2 selects the favorite queries, and value 1 on a non-category list
     * allows the first-load sync in loadEntries.
     */
    public int position;
    public int categoryId;
    public boolean isCategory;
    /**
     * Starts empty. onActivityCreated replaces it with the stored preference, and
     * onQueryTextSubmit compares each new query against it.
     */
    public String searchQuery = "";
    /**
     * Registered in onAttach and unregistered in onDestroy.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);

    /**
     * The bundle keys "position", "id" and "is_category" must match the keys onCreateView reads
     * back.
     */
    public static EntryListFragment newInstance(int position, int categoryId, boolean isCategory) {
        EntryListFragment fragment = new EntryListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putInt("id", categoryId);
        arguments.putBoolean("is_category", isCategory);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Converts a row index in the shown list, which counts ad rows, into an index in the entry
     * adapter. For example, with one ad placed above row 5, row 5 maps to entry 4. If the
     * conversion throws, the raw index is used as is. Any other failure returns null, so callers
     * must check for null.
     */
    public final Entry getEntryAt(int position) {
        try {
            try {
                if (adRecyclerAdapter != null) {
                    position = adRecyclerAdapter.getOriginalPosition(position);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return adapter.getItem(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the tapped entry: alone when the single-entry layout flag is on, else paged among this
     * list's entries. Request code 101 brings the list back to onActivityResult.
     */
    @Override
    public void onEntryClick(int position) {
        // A null entry or a detached fragment ends the click quietly, because both branches below
        // need an Activity context.
        final Entry entry = getEntryAt(position);
        if (entry == null || getActivity() == null) {
            return;
        }
        final Intent intent;
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_single_entry_detail_layout")) {
            intent = new Intent(getActivity(), EntryDetailActivity.class);
            intent.putExtra("entry_image_url", entry.imageUrl);
            intent.putExtra("is_single_layout", true);
        } else {
            intent = new Intent(getActivity(), EntryDetailsActivity.class);
            // Sends the tab position, not the tapped row; the entry itself is identified by
            // entry_id below.
            intent.putExtra("position", this.position);
            intent.putExtra("search_query", searchQuery);
        }
        intent.putExtra("id", categoryId);
        intent.putExtra("is_category", isCategory);
        intent.putExtra("entry_id", entry.id);
        EventLogger.logEvent(getActivity(), entry.title, entry.link, "entry");
        startActivityForResult(intent, 101);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppPreferences.registerListener(context, preferenceChangeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onPrepareOptionsMenu and onOptionsItemSelected would not run for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over arguments. Only saved state carries a search query, and
        // onActivityCreated later overwrites it from preferences.
        if (savedInstanceState != null) {
            this.position = savedInstanceState.getInt("position");
            this.categoryId = savedInstanceState.getInt("id");
            this.isCategory = savedInstanceState.getBoolean("is_category");
            this.searchQuery = savedInstanceState.getString("search_query");
        } else if (getArguments() != null) {
            this.position = getArguments().getInt("position");
            this.categoryId = getArguments().getInt("id");
            this.isCategory = getArguments().getBoolean("is_category");
        }

        View rootView = inflater.inflate(R.layout.fragment_entry_list, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        entryList = rootView.findViewById(R.id.entry_list);
        emptyView = rootView.findViewById(R.id.empty_view);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(ActivityUtils.getRefreshColor(getActivity(), true));
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(ActivityUtils.getRefreshColor(getActivity(), false));
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // Any layout type other than "layout_type_list" or "layout_type_double" keeps the large
        // card layout.
        int layout = R.layout.list_item_entry_large;
        final String layoutType = AppPreferences.getLayoutType(getActivity());
        if ("layout_type_list".equals(layoutType)) {
            layout = R.layout.list_item_entry_compact;
        } else if ("layout_type_double".equals(layoutType)) {
            layout = R.layout.list_item_entry_compact_media;
        }
        // The adapter must exist before onViewCreated runs, because that method either wraps it or
        // hands it straight to setupRecyclerView.
        adapter = new EntryListAdapter(getActivity(), layout, this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Ads are on by default. They are turned off only for category lists when the remote flag
        // is false; the main and search lists always try ads.
        boolean adEnabled = true;
        if (isCategory && !FirebaseRemoteConfig.getInstance().getBoolean("show_natives_in_entry_list_categories")) {
            adEnabled = false;
        }

        if (adEnabled) {
            final FragmentActivity activity = getActivity();
            final EntryListAdapter entryListAdapter = adapter;
            try {
                final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
                );

                // Asks for no location and empty keywords, and requests only the five listed
                // assets.
                adRequestParameters = new RequestParameters.Builder()
                        .location(null)
                        .keywords("")
                        .desiredAssets(desiredAssets)
                        .build();

                // Server positioning lets the ad service decide where ad rows go among the
                // entries.
                adRecyclerAdapter = new MoPubRecyclerAdapter(
                        activity, entryListAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

                final String layoutType = AppPreferences.getLayoutType(getActivity());

                // Each renderer uses its media-layout variant under "layout_type_double", matching
                // the compact media item layout chosen in onCreateView.
                int layout = R.layout.native_ad_list_item_facebook;
                if ("layout_type_double".equals(layoutType)) {
                    layout = R.layout.native_ad_list_item_facebook_media;
                }
                final FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                        new FacebookAdRenderer.FacebookViewBinder.Builder(layout)
                                .textId(R.id.native_ad_body)
                                .mediaViewId(R.id.native_ad_media)
                                .adIconViewId(R.id.native_ad_icon)
                                .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                .advertiserNameId(R.id.native_ad_title)
                                .callToActionId(R.id.native_ad_call_to_action)
                                .build()
                );

                layout = R.layout.native_ad_list_item_admob;
                if ("layout_type_double".equals(layoutType)) {
                    layout = R.layout.native_ad_list_item_admob_media;
                }
                final GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(
                        new GooglePlayServicesViewBinder.Builder(layout)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .callToActionId(R.id.native_cta)
                                .build()
                );

                layout = R.layout.native_ad_static_list_mopub;
                if ("layout_type_double".equals(layoutType)) {
                    layout = R.layout.native_ad_static_list_mopub_media;
                }
                final MoPubStaticNativeAdRenderer staticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(layout)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mainImageId(R.id.native_main_image)
                                .iconImageId(R.id.native_icon_image)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build()
                );

                // Registers three renderers, so the ad adapter can draw an ad from any of these
                // three networks.
                adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
                adRecyclerAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
                adRecyclerAdapter.registerAdRenderer(staticNativeAdRenderer);

                // The first fetch uses loadAds(true), which calls loadAds on the ad adapter
                // instead of refreshAds.
                setupRecyclerView(adRecyclerAdapter);
                loadAds(true);
            } catch (Exception ex) {
                setupRecyclerView(adapter);
            }
        } else {
            setupRecyclerView(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the entry screen opened in onEntryClick count here. In the
        // single-layout mode nothing is reloaded.
        if (requestCode == 101) {
            // reload the ads after one second
            if (!FirebaseRemoteConfig.getInstance().getBoolean("show_single_entry_detail_layout")) {
                // The Handler is made on the calling thread's looper, so loadAds(false) runs on
                // the main thread one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAds(false);
                    }
                }, TimeUnit.SECONDS.toMillis(1));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        String savedQuery = "";
        super.onActivityCreated(savedInstanceState);
        final EntryListViewModel model = new ViewModelProvider(this).get(EntryListViewModel.class);
        viewModel = model;
        final FragmentActivity activity = getActivity();

        // A failed preference read leaves search mode off and the query empty, which selects the
        // non-search queries below.
        boolean isSearch = false;
        try {
            isSearch = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_search", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String query;
        try {
            query = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("search_query", "");
        } catch (Exception ex) {
            ex.printStackTrace();
            query = "";
        }

        // pick the entry source for this tab, view mode and order
        final DataSource.Factory<Integer, Entry> factory;
        // Search applies only when the mode flag is set and the query is not empty. Any view mode
        // other than "all_entries" counts as unread. In unread mode, position 2 has no favorites
        // branch and gets the category or all-unread query. Trace: "all_entries", oldest first,
        // position 0, category list gives getCategoryEntriesOldestFirst(categoryId).
        if (isSearch && !TextUtils.isEmpty(query)) {
            if (2 == position) {
                factory = model.repository.database.entryDao().searchFavoriteEntries(query);
            } else {
                factory = model.repository.database.entryDao().searchEntries(query);
            }
        } else if ("all_entries".equals(AppPreferences.getViewMode(activity))) {
            if (AppPreferences.isOldestFirst(activity)) {
                if (2 == position) {
                    factory = model.repository.database.entryDao().getFavoriteEntriesOldestFirst();
                } else if (isCategory) {
                    factory = model.repository.database.entryDao().getCategoryEntriesOldestFirst(categoryId);
                } else {
                    factory = model.repository.database.entryDao().getAllEntriesOldestFirst();
                }
            } else {
                if (2 == position) {
                    factory = model.repository.database.entryDao().getFavoriteEntries();
                } else if (isCategory) {
                    factory = model.repository.database.entryDao().getCategoryEntries(categoryId);
                } else {
                    factory = model.repository.database.entryDao().getAllEntries();
                }
            }
        } else if (AppPreferences.isOldestFirst(activity)) {
            if (isCategory) {
                factory = model.repository.database.entryDao().getUnreadCategoryEntriesOldestFirst(categoryId);
            } else {
                factory = model.repository.database.entryDao().getUnreadEntriesOldestFirst();
            }
        } else {
            if (isCategory) {
                factory = model.repository.database.entryDao().getUnreadCategoryEntries(categoryId);
            } else {
                factory = model.repository.database.entryDao().getUnreadEntries();
            }
        }

        // Loads 60 rows first (three pages of 20), then fetches the next page when within 20 rows
        // of the end. Placeholders keep the full count known. A max size of Integer.MAX_VALUE
        // means loaded pages are never dropped.
        final PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(20)
                .setPrefetchDistance(20)
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(60)
                .setMaxSize(Integer.MAX_VALUE)
                .build();
        // Queries run on the view model's diskIO executor, off the main thread.
        final LiveData<PagedList<Entry>> pagedList = new LivePagedListBuilder<>(factory, config)
                .setFetchExecutor(model.executors.diskIO)
                .build();
        // Each new paged list replaces the one a view of this view model added before and is
        // pushed into the view model's entries, which is what the observer below receives.
        if (model.source != null) {
            model.entries.removeSource(model.source);
        }
        model.source = pagedList;
        model.entries.addSource(pagedList, model.entries::setValue);

        try {
            // Re-reads the stored query, so searchQuery follows preferences even when saved state
            // held another value.
            savedQuery = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("search_query", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        searchQuery = savedQuery;

        // Bound to the view lifecycle, so the observer detaches when the view is destroyed while
        // the view model survives.
        viewModel.entries.observe(getViewLifecycleOwner(), new FragmentObserver(this, 1));

        // The tag is per category; for example, category 7 watches "tag_feed_refresh_work7". The
        // code 2 observer receives its WorkInfo lists.
        final String tagFeedRefreshWork = "tag_feed_refresh_work" + categoryId;
        final LiveData<List<WorkInfo>> workInfosLiveData = viewModel.workManager.getWorkInfosByTagLiveData(tagFeedRefreshWork);
        workInfosLiveData.observe(getViewLifecycleOwner(), new FragmentObserver(this, 2));

        // A first load skips the ad refresh and syncs only under the condition checked in
        // loadEntries.
        loadEntries(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreateView reads back on recreation.
        outState.putInt("position", position);
        outState.putInt("id", categoryId);
        outState.putBoolean("is_category", isCategory);
        outState.putString("search_query", searchQuery);
    }

    @Override
    public void onDestroyView() {
        // The ad adapter is tied to this view, so it is destroyed here rather than in onDestroy.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onAttach, so the listener outlives the view but not the
        // fragment.
        AppPreferences.unregisterListener(getActivity(), preferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refreshes ads and syncs feeds, because the delayed call passes false to
        // loadEntries.
        scheduleDelayedUpdate();
    }

    /**
     * Does nothing when the swipe layout was not found. Otherwise it waits 250 ms
     * (TimeUnit.MILLISECONDS.toMillis(250) is 250) on the layout's animation timing.
     */
    public final void scheduleDelayedUpdate() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.postOnAnimationDelayed(new Runnable() {
                @Override
                public void run() {
                    loadEntries(false);
                }
            }, TimeUnit.MILLISECONDS.toMillis(250));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
            final SearchView searchView = (SearchView) searchMenuItem.getActionView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Input is trimmed before comparison, so resubmitting the same query, even
                        // with extra spaces, skips everything but the menu refresh.
                        final String search = query.trim();
                        if (!searchQuery.equals(search)) {
                            searchQuery = search;
                            // save is_search
                            AppPreferences.setSearchMode(getActivity(), true);
                            AppPreferences.setSearchQuery(getActivity(), searchQuery);
                            // update toolbar title
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).setToolbarTitle("", searchQuery);
                            }
                            // the pages are rebuilt in search mode, showing the stored matches
                            if (getParentFragment() instanceof FeedListFragment) {
                                ((FeedListFragment) getParentFragment()).loadCategories();
                            }
                            // run search work
                            final EntryListViewModel entryListViewModel = viewModel;
                            if (entryListViewModel != null) {
                                // Watches the search work for this category through an observer
                                // with code 0, bound to the view lifecycle.
                                final FragmentObserver observer = new FragmentObserver(EntryListFragment.this, 0);
                                final LiveData<List<WorkInfo>> workInfosLiveData =
                                        entryListViewModel.workManager.getWorkInfosByTagLiveData("tag_feed_search_work" + categoryId);
                                workInfosLiveData.observe(getViewLifecycleOwner(), observer);

                                final int id = categoryId;
                                final String currentQuery = searchQuery;
                                final Context applicationContext = entryListViewModel.getApplication().getApplicationContext();
                                try {
                                    final Data inputData = new Data.Builder()
                                            .putInt("id", id)
                                            .putBoolean("is_search", true)
                                            .putString("search_query", currentQuery)
                                            .build();
                                    // Uses a unique name per category with REPLACE, so a new
                                    // search for category 3 replaces any pending
                                    // "feed_search_work_name3" run.
                                    final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedSyncWorker.class)
                                            .setInputData(inputData)
                                            .addTag("tag_feed_search_work" + id)
                                            .build();
                                    WorkManager.getInstance(applicationContext)
                                            .beginUniqueWork("feed_search_work_name" + id, ExistingWorkPolicy.REPLACE, request)
                                            .enqueue();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // send analytics
                                EventLogger.logSearch(getActivity(), searchQuery);
                            }
                        }
                        if (getActivity() != null) {
                            getActivity().invalidateOptionsMenu();
                        }
                        // Returning false leaves the SearchView's default submit handling in
                        // place.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Typing alone starts nothing; only a submit searches.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh from the menu behaves like a swipe: it refreshes ads and always syncs.
        if (item.getItemId() == R.id.menu_refresh) {
            loadEntries(false);
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            try {
                if (getActivity() == null) {
                    return false;
                }
                final Intent intent = new Intent();
                intent.setClass(getActivity(), EntrySearchActivity.class);
                // Starts the search screen without a transition animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getActivity().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.action_mark_all_as_read) {
            // MarkAllAsRead
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        try {
                            ((MyApplication) activity.getApplicationContext()).getRepository()
                                    .database.entryDao().markAllAsRead();

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final EntryListAdapter entryListAdapter = adapter;
                                    if (entryListAdapter != null) {
                                        loadEntries(false);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }).start();
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // swipe to refresh
        loadEntries(false);
    }

    /**
     * With true, ads are left alone and a sync runs only for tab 1 of a non-category list whose
     * "is_category_refreshed_<id>" flag is false; for example, id 0 with no stored flag reads
     * false and syncs. If that preference read throws, refreshed stays true and no sync runs. With
     * false, ads are refreshed and a sync always runs once the view model exists.
     */
    public final void loadEntries(boolean configChange) {
        if (!configChange) {
            loadAds(false);
        }

        final EntryListViewModel entryListViewModel = viewModel;
        if (entryListViewModel != null) {
            if (configChange) {
                if (1 == position && !isCategory) {
                    // check if it's currently refreshed
                    boolean refreshed = true;
                    try {
                        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        refreshed = preferences.getBoolean("is_category_refreshed_" + categoryId, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (!refreshed) {
                        viewModel.syncFeeds(categoryId, isCategory);
                    }
                }
            } else {
                viewModel.syncFeeds(categoryId, isCategory);
            }
        }
    }

    /**
     * Does nothing without an ad adapter, and any exception is caught. The ad unit id comes from
     * AppSettings, except under the double layout, where the remote
     * "mopub_native_id_entry_list_tiny" value is used; a blank value falls back to the literal id.
     * firstLoad selects loadAds, otherwise refreshAds, each with the request parameters when they
     * were built.
     */
    public final void loadAds(boolean firstLoad) {
        try {
            if (adRecyclerAdapter != null) {
                // default ad unit id, taken from remote config for the double layout
                String adsId = AppSettings.getNativeAdUnitId();
                final String layoutType = AppPreferences.getLayoutType(getActivity());
                if ("layout_type_double".equals(layoutType)) {
                    adsId = FirebaseRemoteConfig.getInstance().getString("mopub_native_id_entry_list_tiny");
                    if (TextUtils.isEmpty(adsId.trim())) {
                        adsId = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";
                    }
                }

                if (firstLoad) {
                    if (adRequestParameters != null) {
                        adRecyclerAdapter.loadAds(adsId, adRequestParameters);
                    } else {
                        adRecyclerAdapter.loadAds(adsId);
                    }
                } else {
                    if (adRequestParameters != null) {
                        adRecyclerAdapter.refreshAds(adsId, adRequestParameters);
                    } else {
                        adRecyclerAdapter.refreshAds(adsId);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes either the entry adapter or the ad adapter. The column count comes from an integer
     * resource per layout type, and the same count is the decoration's span count, so the spacing
     * lines up with the columns. Each call adds one more decoration to entryList.
     */
    public final void setupRecyclerView(RecyclerView.Adapter adapter) {
        int columns = R.integer.num_entry_columns_large;
        final Resources resources = getResources();
        final String layoutType = AppPreferences.getLayoutType(getActivity());
        if ("layout_type_list".equals(layoutType)) {
            columns = R.integer.num_entry_columns_compact;
        } else if ("layout_type_double".equals(layoutType)) {
            columns = R.integer.num_entry_columns_compact_media;
        }
        final int entryColumns = resources.getInteger(columns);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), entryColumns);

        final Resources decorationResources = getResources();
        final String decorationLayoutType = AppPreferences.getLayoutType(getActivity());
        int decorationColumns = R.integer.num_entry_columns_large;
        if ("layout_type_list".equals(decorationLayoutType)) {
            decorationColumns = R.integer.num_entry_columns_compact;
        } else if ("layout_type_double".equals(decorationLayoutType)) {
            decorationColumns = R.integer.num_entry_columns_compact_media;
        }

        final int spanCount = decorationResources.getInteger(decorationColumns);
        final int space = decorationResources.getDimensionPixelSize(R.dimen.entry_card_side_padding);
        final int spaceVertical = decorationResources.getDimensionPixelSize(R.dimen.entry_card_top_bottom_padding);
        final RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(
                spanCount, space, spaceVertical, true);

        entryList.setLayoutManager(layoutManager);
        entryList.addItemDecoration(itemDecoration);
        entryList.setItemAnimator(new DefaultItemAnimator());
        entryList.setAdapter(adapter);
        entryList.setEmptyView(emptyView);
    }
}
