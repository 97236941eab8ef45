/*
 * onCreateView builds the list and suggestion adapters and restores the last query.
 * onActivityCreated gets the view model, starts loading the stored results for SEARCH_ID, and
 * observes the paged videos and two WorkManager tags through LoadStateObserver. It also rebuilds
 * the suggestions whenever the saved searches change. onPrepareOptionsMenu opens the search field
 * and wires it, so a submitted or picked query reaches submitSearch. submitSearch uses viewModel,
 * so it relies on onActivityCreated having run before any submit.
 */
package app.ui;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarel.android.R;

import java.util.List;
import java.util.Locale;

import analytics.EventLogger;
import app.ui.adapter.SearchSuggestionAdapter;
import app.ui.adapter.VideoAdapter;
import viewmodel.LoadVideosRunnable;
import viewmodel.YoutubeViewModel;
import wrapper.AppPreferences;

/**
 * The video search of YoutubeSearchActivity: a query typed or picked from the saved searches is
 * searched through the YouTube Data API (YoutubeTypeSyncWorker); the results are stored under
 * YoutubeViewModel.SEARCH_ID and paged into the list, the next page loading at its end.
 */
public class YoutubeSearchFragment extends Fragment implements VideoAdapter.OnItemClickListener {

    public static final int NO_REQUEST = 0;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ProgressBar loadingBar;
    public SearchView searchView;
    public VideoAdapter videoAdapter;
    public SearchSuggestionAdapter suggestionAdapter;
    /**
     * The last submitted query. It is saved with the instance state and submitted again on a new
     * search field after recreation.
     */
    public String searchQuery;
    public YoutubeViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks are not called, and the screen gets no search field.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_search, container, false);
        if (savedInstanceState != null) {
            // Becomes "" when the saved state has no query, and stays null when there is no saved
            // state.
            searchQuery = savedInstanceState.getString("search_query", "");
        }
        recyclerView = view.findViewById(R.id.video_list);
        progressBar = view.findViewById(R.id.progressBar);
        loadingBar = view.findViewById(R.id.loadingBar);
        videoAdapter = new VideoAdapter(getActivity(), this);
        // results come from many channels
        videoAdapter.hideChannel = false;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(videoAdapter);
        suggestionAdapter = new SearchSuggestionAdapter(requireActivity());
        // The adapter gets its rows by calling suggestions with the text typed so far.
        suggestionAdapter.setFilterQueryProvider(this::suggestions);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(YoutubeViewModel.class);
        // Runs on the disk executor, off the main thread, for the search results stored under
        // SEARCH_ID.
        viewModel.executors.diskIO.execute(new LoadVideosRunnable(viewModel, true, YoutubeViewModel.SEARCH_ID, null));
        // The observer kinds are 0 for the paged videos, 1 for the refresh work and 2 for the
        // load-more work; each work tag is its prefix followed by SEARCH_ID.
        viewModel.pagedVideos.observe(getViewLifecycleOwner(), new LoadStateObserver(this, 0));
        viewModel.workManager.getWorkInfosByTagLiveData("tag_type_video_refresh_work" + YoutubeViewModel.SEARCH_ID)
                .observe(getViewLifecycleOwner(), new LoadStateObserver(this, 1));
        viewModel.workManager.getWorkInfosByTagLiveData("tag_type_load_more_work" + YoutubeViewModel.SEARCH_ID)
                .observe(getViewLifecycleOwner(), new LoadStateObserver(this, 2));
        viewModel.savedSearches.observe(getViewLifecycleOwner(),
                saved -> suggestionAdapter.changeCursor(suggestions(searchView != null ? searchView.getQuery() : "")));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_youtube_search, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_search);
        if (menuItem == null) {
            return;
        }
        // Opens the field at once, so the screen starts ready for typing.
        menuItem.expandActionView();
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // collapsing the field closes the screen
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                // Returning false keeps the item from collapsing while the screen closes.
                return false;
            }
        });
        searchView = (SearchView) menuItem.getActionView();
        if (searchView == null) {
            return;
        }
        searchView.setQueryHint(getString(R.string.youtube_search_hint));
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                Cursor cursor = suggestionAdapter.getCursor();
                if (cursor != null && cursor.moveToPosition(position)) {
                    // Column 1 holds the query, because the rows are built as {row number, query}.
                    // Passing true submits it through onQueryTextSubmit.
                    searchView.setQuery(cursor.getString(1), true);
                }
                // Returning true tells the SearchView that the click has been handled.
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Trimming turns a query of only spaces into "", which submitSearch ignores.
                submitSearch(query.trim());
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves the change to the SearchView, which filters the
                // suggestions through suggestions().
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
        // a restored query (the field is new after recreation) is searched again
        if (!TextUtils.isEmpty(searchQuery) && searchView.getQuery().length() == 0) {
            searchView.setQuery(searchQuery, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This is null when nothing has been searched yet.
        outState.putString("search_query", searchQuery);
        super.onSaveInstanceState(outState);
    }

    private void submitSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        searchQuery = query;
        // The query is saved before searching, so it is offered as a suggestion from then on.
        AppPreferences.addSavedSearch(requireActivity(), query);
        viewModel.search(query);
        EventLogger.logSearch(getActivity(), query);
    }

    /** The saved searches containing the typed text, as rows of the suggestion adapter's projection. */
    private Cursor suggestions(CharSequence typed) {
        MatrixCursor cursor = new MatrixCursor(suggestionAdapter.projection);
        List<String> saved = viewModel != null ? viewModel.savedSearches.getValue() : null;
        // Locale.ROOT makes matching the same in every locale. For example, " Cats " becomes
        // "cats" and matches the saved "Funny CATS". Empty text matches every saved search.
        String text = typed == null ? "" : typed.toString().trim().toLowerCase(Locale.ROOT);
        if (saved != null) {
            for (String query : saved) {
                if (query.toLowerCase(Locale.ROOT).contains(text)) {
                    // The first column is the count before adding, so the rows are numbered 0, 1,
                    // 2 in match order.
                    cursor.addRow(new Object[]{cursor.getCount(), query});
                }
            }
        }
        return cursor;
    }
}
