// Stand-in for MoPub's native ad adapter (com.mopub.nativeads.MoPubRecyclerAdapter), which wraps a
// list's own adapter and places ad rows between its rows. No ad ever fills here, so no ad row is
// placed: every row, view type, id and change of the wrapped adapter passes through unchanged.
package com.mopub.nativeads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MoPubRecyclerAdapter";

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> originalAdapter;
    private final List<MoPubAdRenderer> adRenderers = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver dataObserver;
    private boolean destroyed;

    @SuppressWarnings("unchecked")
    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                MoPubNativeAdPositioning.MoPubServerPositioning adPositioning) {
        this.originalAdapter = originalAdapter;
        this.dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only ever reports single moves
                notifyItemMoved(fromPosition, toPosition);
            }
        };
        setHasStableIds(originalAdapter.hasStableIds());
        originalAdapter.registerAdapterDataObserver(dataObserver);
    }

    public void registerAdRenderer(MoPubAdRenderer adRenderer) {
        adRenderers.add(adRenderer);
    }

    public void loadAds(String adUnitId) {
        loadAds(adUnitId, null);
    }

    public void loadAds(String adUnitId, RequestParameters requestParameters) {
        // No ad is served: the request finds no fill and no ad row is placed.
        Log.d(TAG, "No fill for native ad unit " + adUnitId);
    }

    public void refreshAds(String adUnitId) {
        refreshAds(adUnitId, null);
    }

    public void refreshAds(String adUnitId, RequestParameters requestParameters) {
        // There are no placed ads to clear; the new request finds no fill as well.
        loadAds(adUnitId, requestParameters);
    }

    /** The wrapped adapter's position for a list position; the same, as no ad row is placed. */
    public int getOriginalPosition(int position) {
        return position;
    }

    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            originalAdapter.unregisterAdapterDataObserver(dataObserver);
            adRenderers.clear();
        }
    }

    @Override
    public int getItemCount() {
        return originalAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return originalAdapter.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return originalAdapter.getItemId(getOriginalPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return originalAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        originalAdapter.onBindViewHolder(holder, getOriginalPosition(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        originalAdapter.onBindViewHolder(holder, getOriginalPosition(position), payloads);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        originalAdapter.onViewRecycled(holder);
    }
}
