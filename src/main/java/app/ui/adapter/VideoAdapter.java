/*
 * Shows paged video search results in a RecyclerView, turning a tap on a row into playback and a
 * long press into a share dialog. The public differ holds the current paged list and diffs new
 * pages with DIFF_CALLBACK, keyed by the video id string. onBindViewHolder fills each row of the
 * video list item layout from a VideoDetailEntity. The inner ViewHolder resolves its entity by
 * adapter position when touched. The constructor's listener is also the fragment used for the
 * activity, preferences and child fragment manager.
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

import app.ui.YoutubeSearchFragment;
import model.VideoDetailEntity;
import wrapper.ActivityUtils;
import wrapper.AppPreferences;
import wrapper.TimeUtils;

public class VideoAdapter extends RecyclerView.Adapter {
    // Videos are considered the same when their video ids match
    public static final DiffUtil.ItemCallback<VideoDetailEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        // Contents also compare what a refresh may change (title, channel, date, views and
        // thumbnail). A null videoId on the old item throws.
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            VideoDetailEntity oldVideo = (VideoDetailEntity) oldItem;
            VideoDetailEntity newVideo = (VideoDetailEntity) newItem;
            // A refreshed page where only the view count changed, e.g. "1,000 views" to "1,200
            // views", keeps the row matched by video id but makes the differ rebind it.
            return oldVideo.videoId.equals(newVideo.videoId) && oldVideo.timestamp == newVideo.timestamp
                    && TextUtils.equals(oldVideo.title, newVideo.title) && TextUtils.equals(oldVideo.channel, newVideo.channel)
                    && TextUtils.equals(oldVideo.views, newVideo.views) && TextUtils.equals(oldVideo.thumbnailUrl, newVideo.thumbnailUrl);
        }

        // Two rows with equal video id strings count as the same item wherever they sit in the
        // list.
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            VideoDetailEntity oldVideo = (VideoDetailEntity) oldItem;
            VideoDetailEntity newVideo = (VideoDetailEntity) newItem;
            return oldVideo.videoId.equals(newVideo.videoId);
        }
    };
    /**
     * getItem both returns the entity (or null for a placeholder) and asks the paged list to load
     * around that position, so binding near the loaded edge fetches more.
     */
    public final AsyncPagedListDiffer<VideoDetailEntity> differ = new AsyncPagedListDiffer<>(this, VideoAdapter.DIFF_CALLBACK);
    /**
     * Starts true, so channel names stay hidden even when present unless a caller sets this to
     * false.
     */
    public boolean hideChannel = true;
    public final Context context;
    public final OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Null means this position is a placeholder whose page has not loaded yet.
        VideoDetailEntity video = this.differ.getItem(position);
        if (video != null) {
            holder.titleTextView.setText(video.title);
            if (!TextUtils.isEmpty(video.channel)) {
                // An empty channel hides the view, so a reused row shows no earlier channel.
                holder.channelTextView.setVisibility(hideChannel ? View.GONE : View.VISIBLE);
                holder.channelTextView.setText(video.channel);
            } else {
                holder.channelTextView.setVisibility(View.GONE);
            }
            // Raw date text is the fallback. A nonzero timestamp becomes a relative span at
            // one-second resolution (a timestamp 3600000 ms before now reads "1 hour ago" in
            // English), while zero tries TimeUtils.formatDate. An empty result or any exception
            // keeps the raw text.
            String dateText = video.dateText;
            try {
                long timestamp = video.timestamp;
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
            // The views text is always overwritten, so a reused row never keeps an earlier count;
            // the container with its icon is shown only when the value is non-empty.
            holder.viewsTextView.setText(video.views);
            if (TextUtils.isEmpty(video.views)) {
                holder.viewContainer.setVisibility(View.GONE);
            } else {
                holder.viewContainer.setVisibility(View.VISIBLE);
            }
            // Both branches set visibility because holders are reused across rows with and without
            // a duration.
            if (!TextUtils.isEmpty(video.duration)) {
                holder.durationTextView.setText(video.duration);
                holder.durationTextView.setVisibility(View.VISIBLE);
            } else {
                holder.durationTextView.setVisibility(View.GONE);
            }
            try {
                // One placeholder drawable covers loading and failure; fit() defers loading until
                // the view is measured, and a new request into this ImageView replaces the one
                // from the row's previous use. Exceptions are only printed.
                int thumbnailPlaceholder = ActivityUtils.getThumbnailPlaceholder(context);
                RequestCreator requestCreator = Picasso.get().load(video.thumbnailUrl);
                requestCreator.placeholder(thumbnailPlaceholder);
                requestCreator.error(thumbnailPlaceholder);
                requestCreator.fit();
                requestCreator.centerCrop();
                requestCreator.into(holder.thumbnailImageView, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // The views keep their previous contents and are only asked to redraw; the row is
            // bound again once its page loads.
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
        // Inflated without attaching because RecyclerView attaches holder views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        return new ViewHolder(view);
    }

    public VideoAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    /**
     * Finds the row's child views once and listens for both taps and context menu requests on the
     * whole row.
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
            // Nothing happens with no listener or while the slot is a placeholder; the position is
            // read at tap time, so it reflects any moves the differ has applied.
            VideoAdapter adapter = VideoAdapter.this;
            if (adapter.listener != null) {
                VideoDetailEntity video = adapter.differ.getItem(getAdapterPosition());
                if (video != null) {
                    // The listener must be a YoutubeSearchFragment; the cast fails for any other
                    // listener type.
                    Fragment fragment = (YoutubeSearchFragment) VideoAdapter.this.listener;
                    // The stored player mode must parse as an int; otherwise NumberFormatException
                    // is thrown before logging or playback.
                    int playerType = Integer.parseInt(AppPreferences.getPlayerMode(fragment.getActivity()));
                    String url = String.format("https://youtu.be/%s", video.videoId);
                    EventLogger.logEvent(fragment.getActivity(), video.title, url, "video");
                    ActivityUtils.playYoutubeVideo(fragment.getActivity(), video.videoId, playerType);
                }
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
            // No menu items are added; a long press opens the share dialog instead, built from the
            // title, the short link from the video id (passed twice), the thumbnail and the
            // scheme_youtube string.
            VideoAdapter adapter = VideoAdapter.this;
            if (adapter.listener != null) {
                VideoDetailEntity video = adapter.differ.getItem(getAdapterPosition());
                if (video != null) {
                    Fragment fragment = (YoutubeSearchFragment) VideoAdapter.this.listener;
                    String url = String.format("https://youtu.be/%s", video.videoId);
                    Bundle bundle = ActivityUtils.createShareBundle(video.title, url, video.thumbnailUrl, url,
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
     * Has no methods; the holder casts the stored listener to a concrete fragment type rather than
     * calling through it.
     */
    public interface OnItemClickListener {}
}
