package app.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import model.Entry;

/** The entry adapter of the search screen: its rows also show a short plain preview of the body. */
public class SearchEntryListAdapter extends EntryListAdapter {

    public SearchEntryListAdapter(Context context, int layout, OnEntryClickListener listener) {
        super(context, layout, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Entry entry = getItem(position);
        holder.description.setText(entry == null ? null : ((OnEntryClickListener) listener).stripHtmlSnippet(entry.description));
    }

    public interface OnEntryClickListener extends EntryListAdapter.OnEntryClickListener {
        /** The preview shown for an entry's HTML body. */
        String stripHtmlSnippet(String html);
    }
}
