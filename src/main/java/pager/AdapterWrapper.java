package pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.paging.PagedList;

import model.Entry;
import ui.ShareSourceFragment;

/**
 * The pages of ContentFragment: one ShareSourceFragment per entry of a paged list. Every page is
 * built again on notifyDataSetChanged, so a new font size, a newly loaded part of the list or a
 * new list reaches the pages on screen.
 */
public class AdapterWrapper extends FragmentStatePagerAdapter {

    public final int categoryId;
    public PagedList<Entry> entries;
    public final PagedList.Callback callback = new PagedList.Callback() {
        @Override
        public void onChanged(int position, int count) {
            notifyDataSetChanged();
        }

        @Override
        public void onInserted(int position, int count) {
            notifyDataSetChanged();
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyDataSetChanged();
        }
    };

    public AdapterWrapper(FragmentManager fragmentManager, int categoryId) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categoryId = categoryId;
    }

    public void setEntries(PagedList<Entry> list) {
        if (entries != null) {
            entries.removeWeakCallback(callback);
        }
        entries = list;
        list.addWeakCallback(null, callback);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    /** A page whose entry is not loaded yet stays empty until the load rebuilds it. */
    @Override
    public Fragment getItem(int position) {
        entries.loadAround(position);
        Entry entry = entries.get(position);
        Fragment fragment = new ShareSourceFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("id", categoryId);
        arguments.putInt("entry_id", entry == null ? 0 : entry.id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
