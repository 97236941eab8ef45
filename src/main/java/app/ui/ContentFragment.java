package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.viewpager.widget.ViewPager;

import com.telsarel.android.MyApplication;
import com.telsarel.android.R;
import com.telsarel.android.ui.activities.EntryDetailsActivity;

import app.ui.callbacks.PreferenceChangeListener;
import dao.EntryDao;
import model.Entry;
import pager.AdapterWrapper;
import wrapper.AppPreferences;

/**
 * The pager of EntryDetailsActivity: the entries of the list the screen was opened from, in the
 * list's order, one page each, starting at the tapped one (intent extra "entry_id").
 */
public class ContentFragment extends Fragment {

    public ViewPager viewPager;
    public AdapterWrapper pagerAdapter;
    /** True until the first entries have arrived. */
    public boolean loading = true;
    /** The entry to turn to once the part of the list holding it has loaded; 0 when none. */
    public int startEntryId;
    /** Redraws the pages when the font size changes. */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = (ViewPager) inflater.inflate(R.layout.fragment_entry_pager, container, false);
        return viewPager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EntryDetailsActivity activity = (EntryDetailsActivity) requireActivity();
        MyApplication application = (MyApplication) activity.getApplicationContext();
        AppPreferences.registerListener(activity, preferenceChangeListener);
        loading = true;
        // After recreation the pager restores its own page.
        startEntryId = savedInstanceState == null ? activity.getIntent().getIntExtra("entry_id", 0) : 0;
        pagerAdapter = new AdapterWrapper(getChildFragmentManager(), activity.entryId);
        pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seek();
            }
        });
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setPrefetchDistance(20)
                .setEnablePlaceholders(true).setInitialLoadSizeHint(60).build();
        new LivePagedListBuilder<>(entries(activity, application.getRepository().database.entryDao()), config)
                .setFetchExecutor(application.dataSource.diskIO)
                .build()
                .observe(getViewLifecycleOwner(), list -> {
                    loading = false;
                    if (viewPager.getAdapter() == null) {
                        viewPager.setAdapter(pagerAdapter);
                    }
                    pagerAdapter.setEntries(list);
                });
    }

    @Override
    public void onDestroyView() {
        AppPreferences.unregisterListener(requireActivity(), preferenceChangeListener);
        super.onDestroyView();
    }

    /**
     * The list the screen came from, chosen as the entry list chooses it: a search query, then the
     * view mode (all or unread), bookmarks at position 2 (not among unread), a category or all
     * items, oldest or newest first.
     */
    public static DataSource.Factory<Integer, Entry> entries(EntryDetailsActivity activity, EntryDao dao) {
        Context context = activity;
        boolean oldestFirst = AppPreferences.isOldestFirst(context);
        if (!TextUtils.isEmpty(activity.searchQuery)) {
            return activity.position == 2 ? dao.searchFavoriteEntries(activity.searchQuery) : dao.searchEntries(activity.searchQuery);
        }
        if ("all_entries".equals(AppPreferences.getViewMode(context))) {
            if (activity.position == 2) {
                return oldestFirst ? dao.getFavoriteEntriesOldestFirst() : dao.getFavoriteEntries();
            }
            if (activity.isCategory) {
                return oldestFirst ? dao.getCategoryEntriesOldestFirst(activity.entryId) : dao.getCategoryEntries(activity.entryId);
            }
            return oldestFirst ? dao.getAllEntriesOldestFirst() : dao.getAllEntries();
        }
        if (activity.isCategory) {
            return oldestFirst ? dao.getUnreadCategoryEntriesOldestFirst(activity.entryId) : dao.getUnreadCategoryEntries(activity.entryId);
        }
        return oldestFirst ? dao.getUnreadEntriesOldestFirst() : dao.getUnreadEntries();
    }

    /**
     * Turns to startEntryId once it is loaded, asking for the next part of the list while it is
     * not; runs on every change of the pages.
     */
    public void seek() {
        PagedList<Entry> list = pagerAdapter.entries;
        for (int i = 0; startEntryId != 0 && i < list.size(); i++) {
            Entry entry = list.get(i);
            if (entry == null) {
                list.loadAround(i);
                return;
            }
            if (entry.id == startEntryId) {
                viewPager.setCurrentItem(i, false);
                startEntryId = 0;
            }
        }
        startEntryId = 0;
    }

    public boolean hasEntries() {
        return pagerAdapter != null && pagerAdapter.getCount() > 0;
    }

    /** One page on (next) or back; the pager stops at either end. */
    public void turnPage(boolean next) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + (next ? 1 : -1), true);
    }
}
