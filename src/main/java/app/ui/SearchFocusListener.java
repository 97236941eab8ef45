/*
 * On every focus change of a search field, copies the search view's current text into the owning
 * fragment's searchQuery, and when focus is gained it also calls onSearchFocus on that fragment's
 * view model.
 */
package app.ui;

import android.view.View;

import java.util.Objects;

/**
 * One focus listener serves two search fragments. mode decides how target is cast (1 for
 * YoutubeSearchFragment, 0 for SearchFragment), so both fields are set only by the matching
 * constructor.
 */
public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final int mode;
    public final Object target;

    public SearchFocusListener(YoutubeSearchFragment ytSearchFragment) {
        this.mode = 1;
        this.target = ytSearchFragment;
    }
    public SearchFocusListener(SearchFragment entrySearchFragment) {
        this.mode = 0;
        this.target = entrySearchFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Any mode other than 1 takes the SearchFragment branch; the constructors only ever set 0
        // or 1.
        switch (mode) {
            case 1: {
                YoutubeSearchFragment ytSearchFragment =
                    (YoutubeSearchFragment) target;

                Objects.requireNonNull(ytSearchFragment);

                try {
                    // The query is saved when focus is gained and when it is lost, so searchQuery
                    // holds the latest text. A failure while reading it is only printed, and
                    // onSearchFocus still runs.
                    ytSearchFragment.searchQuery =
                        ytSearchFragment.searchView.getQuery().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (hasFocus) {
                    ytSearchFragment.viewModel.onSearchFocus();
                }

                break;
            }
            default: {
                SearchFragment entrySearchFragment =
                    (SearchFragment) target;

                Objects.requireNonNull(entrySearchFragment);

                try {
                    entrySearchFragment.searchQuery =
                        entrySearchFragment.searchView.getQuery().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (hasFocus) {
                    entrySearchFragment.viewModel.onSearchFocus();
                }

                break;
            }
        }
    }
}
