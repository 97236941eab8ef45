package app.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import model.Entry;

public class EntryListAdapter2 extends EntryListAdapter {
    public EntryListAdapter2(Context context, int layout, OnEntryClickListener listener) {
        super(context, layout, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Entry entry = getItem(position);
        holder.description.setText(entry == null ? null : ((OnEntryClickListener) listener).stripHtmlSnippet(entry.description));
    }

    public interface OnEntryClickListener extends EntryListAdapter.OnEntryClickListener {
        String stripHtmlSnippet(String html);
    }
}
