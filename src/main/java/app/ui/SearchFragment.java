/*
 * Searches feed entries. A submitted query is handed to a uniquely named background
 * FeedSearchWorker, and results are read back as a paged list from the local database's
 * search-results source and shown in a grid. The fragment shares state with SearchViewModel, whose
 * searchResults merges the paged list. Two ViewModelObserver instances watch those results and the
 * worker's status by tag. The last query is kept in searchQuery, saved across recreation, and
 * replayed into the SearchView when the menu is prepared.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.telsarel.android.R;
import com.telsarel.android.service.FeedSearchWorker;
import com.telsarel.android.views.RecyclerEmptyErrorView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import cc.SearchViewModel;
import decoration.GridSpacingItemDecoration;
import analytics.EventLogger;
import model.Entry;
import app.ui.adapter.SearchEntryListAdapter;

public class SearchFragment extends Fragment implements SearchEntryListAdapter.OnEntryClickListener {

    public RecyclerEmptyErrorView recyclerView;
    public ProgressBar progressBar;
    public SearchView searchView;
    public SearchEntryListAdapter adapter;

    public String searchQuery;

    public SearchViewModel viewModel;

    public static final int NO_REQUEST = 0;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the view model outlives configuration changes but not the
        // fragment itself.
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        DataSource.Factory<Integer, Entry> dataSourceFactory =
                viewModel.repository.database.entryDao().getSearchResults();
        // Pages of 20 items, loading the next page when within 20 items of the end. The first load
        // asks for 60, three pages. Placeholders give the list its full size with null items not
        // yet loaded.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(20)
                .setPrefetchDistance(20)
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(60)
                .build();
        LiveData<PagedList<Entry>> livePagedList = new LivePagedListBuilder<>(dataSourceFactory, config)
                .setFetchExecutor(viewModel.executors.diskIO)
                .build();
        // Every new paged list from the database is forwarded into searchResults.
        viewModel.searchResults.addSource(livePagedList, viewModel.searchResults::setValue);
        // Observer 0 reacts to results and observer 1 to worker status. Both are bound to the view
        // lifecycle, so they stop when the view is destroyed.
        viewModel.searchResults.observe(getViewLifecycleOwner(), new ViewModelObserver(this, 0));
        // Same tag that submitSearch adds to each request, so status updates cover every search
        // run.
        viewModel.workManager.getWorkInfosByTagLiveData("tag_x_feed_search_work")
                .observe(getViewLifecycleOwner(), new ViewModelObserver(this, 1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_entry_search, container, false);

        // Restores the query saved in onSaveInstanceState, with an empty default when the key is
        // absent.
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString("search_query", "");
        }

        recyclerView = rootView.findViewById(R.id.recycler_view_list);
        progressBar = rootView.findViewById(R.id.progressBar);
        adapter = new SearchEntryListAdapter(getActivity(), R.layout.list_item_entry_compact_tight, this);
        // The same column count feeds the layout manager and the spacing decoration, so spacing
        // matches the grid.
        int compactColumns = getResources().getInteger(R.integer.num_entry_columns_compact);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), compactColumns);
        Resources resources = getResources();
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(
                resources.getInteger(R.integer.num_entry_columns_compact),
                resources.getDimensionPixelSize(R.dimen.entry_card_side_padding),
                resources.getDimensionPixelSize(R.dimen.entry_card_top_bottom_padding), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Asks the view model to clear the search each time the view goes away, before the base
        // teardown.
        viewModel.clearSearch();
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_search);
        if (menuItem == null) {
            return;
        }
        // Expanded immediately so the search field is open as soon as the menu is shown.
        menuItem.expandActionView();
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing the search field acts as Back. Returning false suppresses the
                // collapse itself.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return false;
            }
        });

        searchView = (SearchView) menuItem.getActionView();

        if (searchView == null) {
            return;
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    submitSearch(query.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (searchView != null) {
                    searchView.clearFocus();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks text changes as handled, so typing alone never starts a
                // search.
                return true;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

        if (!TextUtils.isEmpty(searchQuery)) {
            if (searchView != null) {
                // Passing true as the submit flag replays the saved query through
                // onQueryTextSubmit, which starts the worker again.
                searchView.setQuery(searchQuery, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_entry_search, menu);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("search_query", searchQuery);
        super.onSaveInstanceState(outState);
    }

    /**
     * Ignores an empty query; for example, "  " typed by the user arrives already trimmed to "".
     * Otherwise it stores the query, clears old results and enqueues the worker with the query as
     * input data. The search is logged afterward, even if enqueueing failed.
     */
    private void submitSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        searchQuery = query;
        viewModel.clearSearch();
        Context applicationContext = viewModel.application.getApplicationContext();
        try {
            Data inputData = new Data.Builder()
                    .putString("search_query", query)
                    .build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedSearchWorker.class)
                    .setInputData(inputData)
                    .addTag("tag_x_feed_search_work")
                    .build();
            WorkManager.getInstance(applicationContext)
                    .beginUniqueWork("feed_x_search_work_name", ExistingWorkPolicy.REPLACE, request)
                    .enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventLogger.logSearch(getActivity(), query);
    }

    // A tapped result opens its detail screen; the entry may still be a placeholder (null).
    @Override
    public void onEntryClick(int position) {
        // Posting to the recycler view runs the opening after the current click handling finishes.
        recyclerView.post(new OpenEntryRunnable(this, position, adapter.getItem(position)));
    }

    // Plain-text preview of an HTML body, cut to 156 characters.
    @Override
    public final String stripHtmlSnippet(String html) {
        // Null or empty input yields "" without parsing.
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        String text;
        try {
            // Input is cut to 2048 characters before parsing to bound the parse cost. A cut inside
            // a tag is tolerated by Jsoup's lenient parser.
            if (html.length() > 2048) {
                html = html.substring(0, 2048);
            }

            Document doc = Jsoup.parse(html);

            text = doc.text();

        } catch (Exception exception) {
            // Any parse failure gives an empty snippet rather than an error.
            return "";
        }
        try {
            // Text longer than 156 characters becomes its first 156 plus an ellipsis, 157
            // characters in all.
            if (text.length() > 156) {
                text = text.substring(0, 156) + "\u2026";
            }
        } catch (Exception ignored) {
        }
        return text;
    }

}
