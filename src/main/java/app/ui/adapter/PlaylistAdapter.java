/*
 * Shows a paged list of videos in a RecyclerView, turning a tap on a row into playback and a long
 * press into a share dialog. Pages are handed to the public differ field, which diffs them off the
 * main thread with DIFF_CALLBACK and notifies this adapter, so item count, ids and bound rows are
 * all read from it rather than from a list kept here. Each row is inflated from the video list
 * item layout and filled from a VideoDetailEntity in onBindViewHolder. The inner ViewHolder looks
 * its entity up again by adapter position when touched. The listener given to the constructor
 * doubles as the fragment that supplies the activity for playback, logging and sharing.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventLogger;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.telsarel.android.R;

import app.ui.YoutubeVideosFragment;
import model.VideoDetailEntity;
import wrapper.ActivityUtils;
import wrapper.AppPreferences;
import wrapper.TimeUtils;

public class PlaylistAdapter extends RecyclerView.Adapter {
    public static final DiffUtil.ItemCallback<VideoDetailEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        // This check needs both id and timestamp (the list's order) to match, so an entry that
        // moves counts as different here.
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            VideoDetailEntity oldPlaylistItem = (VideoDetailEntity) oldItem;
            VideoDetailEntity newPlaylistItem = (VideoDetailEntity) newItem;
            return oldPlaylistItem.id == newPlaylistItem.id && oldPlaylistItem.timestamp == newPlaylistItem.timestamp;
        }

        // Two entries are the same row when their numeric ids match, whatever their position or
        // other fields; a match here followed by a contents mismatch makes the differ rebind that
        // row in place.
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            VideoDetailEntity oldPlaylistItem = (VideoDetailEntity) oldItem;
            VideoDetailEntity newPlaylistItem = (VideoDetailEntity) newItem;
            return oldPlaylistItem.id == newPlaylistItem.id;
        }
    };
    /**
     * Owns the current paged list: getItem, getItemCount and getItemId all read from it, and
     * getItem also asks the paged list to load around the requested position, so binding a row
     * near the end of loaded data pulls in the next page.
     */
    public final AsyncPagedListDiffer<VideoDetailEntity> differ = new AsyncPagedListDiffer<>(this, PlaylistAdapter.DIFF_CALLBACK);
    /**
     * Starts true, so channel names stay hidden even when present until a caller sets this to
     * false before rows are bound.
     */
    public boolean hideChannel = true;
    public final Context context;
    public final OnItemClickListener listener;

    /**
     * Returns the entity's id for a loaded row; for a null placeholder slot it falls back to the
     * base implementation, which gives RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        VideoDetailEntity item = differ.getItem(position);
        if (item != null) {
            return item.id;
        }
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Null means the paged list has a placeholder at this position whose page is not loaded
        // yet.
        VideoDetailEntity item = differ.getItem(position);
        if (item != null) {
            holder.titleTextView.setText(item.title);
            if (!TextUtils.isEmpty(item.channel)) {
                // An empty channel hides the view, so a reused row shows no earlier channel.
                holder.channelTextView.setVisibility(hideChannel ? View.GONE : View.VISIBLE);
                holder.channelTextView.setText(item.channel);
            } else {
                holder.channelTextView.setVisibility(View.GONE);
            }
            // Starts from the raw date string. A nonzero timestamp replaces it with a relative
            // span measured to the second, e.g. a timestamp 120000 ms before now gives "2 minutes
            // ago" in an English locale; a zero timestamp tries TimeUtils.formatDate and keeps the
            // raw text if that yields empty. Any exception also leaves the raw text.
            String dateText = item.dateText;
            try {
                long timestamp = item.timestamp;
                if (timestamp != 0L) {
                    CharSequence prettyDate = DateUtils.getRelativeTimeSpanString(timestamp,
                            System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                    if (!TextUtils.isEmpty(prettyDate)) {
                        dateText = prettyDate.toString();
                    }
                } else {
                    String localDateText = TimeUtils.formatDate(dateText);
                    if (!TextUtils.isEmpty(localDateText)) {
                        dateText = localDateText;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            holder.dateTextView.setText(dateText);
            // The text is set before the check so an empty value still overwrites a recycled row;
            // with no views the whole container, icon included, is hidden.
            holder.viewsTextView.setText(item.views);
            if (TextUtils.isEmpty(item.views)) {
                holder.viewContainer.setVisibility(View.GONE);
            } else {
                holder.viewContainer.setVisibility(View.VISIBLE);
            }
            // Visibility is set in both branches because holders are reused across rows with and
            // without a duration.
            if (!TextUtils.isEmpty(item.duration)) {
                holder.durationTextView.setText(item.duration);
                holder.durationTextView.setVisibility(View.VISIBLE);
            } else {
                holder.durationTextView.setVisibility(View.GONE);
            }
            try {
                // The same placeholder drawable shows while loading and on failure; fit() waits
                // for the view's measured size and centerCrop fills it. A new request into the
                // same ImageView replaces any earlier one, so a recycled row does not get the old
                // image. Failures are only printed.
                int thumbnailPlaceholder = ActivityUtils.getThumbnailPlaceholder(context);
                RequestCreator requestCreator = Picasso.get().load(item.thumbnailUrl);
                requestCreator.placeholder(thumbnailPlaceholder);
                requestCreator.error(thumbnailPlaceholder);
                requestCreator.fit();
                requestCreator.centerCrop();
                requestCreator.into(holder.thumbnailImageView, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Placeholder slot: the views keep what they last showed and are only asked to redraw,
            // until the row is bound again once its page loads.
            holder.durationTextView.invalidate();
            holder.thumbnailImageView.invalidate();
            holder.titleTextView.invalidate();
            holder.channelTextView.invalidate();
            holder.dateTextView.invalidate();
            holder.viewContainer.invalidate();
            holder.viewsIconImageView.invalidate();
            holder.viewsTextView.invalidate();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView attaches the holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        return new ViewHolder(view);
    }

    public PlaylistAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    /**
     * Looks up the row's child views once and serves as both click and context menu listener for
     * the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ImageView thumbnailImageView;
        public TextView durationTextView;
        public TextView titleTextView;
        public TextView channelTextView;
        public TextView dateTextView;
        public RelativeLayout viewContainer;
        public ImageView viewsIconImageView;
        public TextView viewsTextView;

        @Override
        public void onClick(View view) {
            // Reads the entity at the holder's current adapter position, so the action follows the
            // row's data after the differ moves items; nothing happens with no listener or a
            // placeholder slot.
            PlaylistAdapter adapter = PlaylistAdapter.this;
            if (adapter.listener != null) {
                VideoDetailEntity item = adapter.differ.getItem(getAdapterPosition());
                if (item != null) {
                    // The listener must be a YoutubeVideosFragment; the cast fails for any other
                    // listener type.
                    Fragment fragment = (YoutubeVideosFragment) PlaylistAdapter.this.listener;
                    // The stored player mode must be a numeric string; parseInt throws
                    // NumberFormatException otherwise, before the event is logged or playback
                    // starts.
                    int playerType = Integer.parseInt(AppPreferences.getPlayerMode(fragment.getActivity()));
                    String url = String.format("https://youtu.be/%s", item.videoId);
                    EventLogger.logEvent(fragment.getActivity(), item.title, url, "video");
                    ActivityUtils.playYoutubeVideo(fragment.getActivity(), item.videoId, playerType);
                }
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
            // Adds no menu items; a long press instead opens the share dialog in the fragment's
            // child fragment manager, passing the title, the short link built from the video id
            // (twice), the thumbnail and the scheme_youtube string resource.
            PlaylistAdapter adapter = PlaylistAdapter.this;
            if (adapter.listener != null) {
                VideoDetailEntity item = adapter.differ.getItem(getAdapterPosition());
                if (item != null) {
                    Fragment fragment = (YoutubeVideosFragment) PlaylistAdapter.this.listener;
                    String url = String.format("https://youtu.be/%s", item.videoId);
                    Bundle bundle = ActivityUtils.createShareBundle(item.title, url, item.thumbnailUrl, url,
                            fragment.getString(R.string.scheme_youtube));
                    ActivityUtils.showShareDialog(fragment.getActivity(), fragment.getChildFragmentManager(), bundle);
                }
            }
        }

        public ViewHolder(View view) {
            super(view);
            thumbnailImageView = view.findViewById(R.id.thumbnail);
            durationTextView = view.findViewById(R.id.duration);
            titleTextView = view.findViewById(R.id.title);
            channelTextView = view.findViewById(R.id.channel);
            dateTextView = view.findViewById(R.id.date);
            viewContainer = view.findViewById(R.id.viewContainer);
            viewsIconImageView = view.findViewById(R.id.views_icon);
            viewsTextView = view.findViewById(R.id.views);
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }
    }

    /**
     * Declares no methods; the holder casts the stored listener to a concrete fragment type
     * instead of calling through this interface.
     */
    public interface OnItemClickListener {}
}
