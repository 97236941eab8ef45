package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telsarel.android.R;

import model.Entry;

/**
 * Paged entries in one of the entry row layouts. A tap hands the row's list position to the
 * listener; a wrapping ad adapter counts its own rows in that position.
 */
public class EntryListAdapter extends RecyclerView.Adapter<EntryListAdapter.ViewHolder> {
    // Rows are the same entry when their ids match, and are redrawn when what they show changed.
    public static final DiffUtil.ItemCallback<Entry> DIFF_CALLBACK = new DiffUtil.ItemCallback<Entry>() {
        @Override
        public boolean areItemsTheSame(@NonNull Entry oldItem, @NonNull Entry newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Entry oldItem, @NonNull Entry newItem) {
            return oldItem.isRead == newItem.isRead && oldItem.timestamp == newItem.timestamp
                    && TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.description, newItem.description)
                    && TextUtils.equals(oldItem.pubDate, newItem.pubDate)
                    && TextUtils.equals(oldItem.imageUrl, newItem.imageUrl);
        }
    };
    public final AsyncPagedListDiffer<Entry> differ = new AsyncPagedListDiffer<>(this, DIFF_CALLBACK);
    public final Context context;
    public final int layout;
    public final OnEntryClickListener listener;

    public EntryListAdapter(Context context, int layout, OnEntryClickListener listener) {
        this.context = context;
        this.layout = layout;
        this.listener = listener;
    }

    /** The entry at a position of this adapter; null while its page is still loading. */
    public Entry getItem(int position) {
        return differ.getItem(position);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Entry entry = getItem(position);
        // A placeholder row stays blank until its page arrives.
        if (entry == null) {
            holder.title.setText(null);
            holder.date.setText(null);
            holder.image.setImageDrawable(null);
            return;
        }
        holder.title.setText(entry.title);
        holder.title.setAlpha(entry.isRead ? 0.6f : 1f);
        // The feed's own date text is shown when no time could be read from it.
        holder.date.setText(entry.timestamp != 0L ? DateUtils.getRelativeTimeSpanString(entry.timestamp,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) : entry.pubDate);
        if (TextUtils.isEmpty(entry.imageUrl)) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.get().load(entry.imageUrl).fit().centerCrop().into(holder.image);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;
        public final TextView title;
        public final TextView date;
        public final TextView description;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.entry_image);
            title = view.findViewById(R.id.entry_title);
            date = view.findViewById(R.id.entry_date);
            // Only the search rows have one.
            description = view.findViewById(R.id.entry_description);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAbsoluteAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onEntryClick(position);
            }
        }
    }

    public interface OnEntryClickListener {
        /** position is the row's position in the list, ad rows included. */
        void onEntryClick(int position);
    }
}
