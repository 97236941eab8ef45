/*
 * Shows the videos of one feed group in a list with swipe-to-refresh. The group's type id, YouTube
 * id and channel flag come from saved state or, failing that, the arguments in onCreateView.
 * onActivityCreated then loads the videos on the view model's disk executor and posts a
 * LoadRunnable 150 ms later; onStart posts another one 250 ms later. A refresh clears the group's
 * stored next-page token before RefreshVideosRunnable runs. The index of the first visible row is
 * saved per group and restored by scrolling in onResume.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telsarel.android.R;
import com.telsarel.android.views.RecyclerEmptyErrorView;

import java.util.concurrent.TimeUnit;

import app.ui.adapter.PlaylistAdapter;
import app.ui.callbacks.PreferenceChangeListener;
import viewmodel.LoadVideosRunnable;
import viewmodel.RefreshVideosRunnable;
import viewmodel.YoutubeViewModel;
import wrapper.ActivityUtils;
import wrapper.AppPreferences;

public class YoutubeVideosFragment
        extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener,
        PlaylistAdapter.OnItemClickListener {

    /**
     * A typeId at or below this value hides the refresh, share and open-on-YouTube items.
     */
    public static final int NO_TYPE = 0;

    /**
     * Registered with the attach context in onAttach and removed in onDestroy.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PreferenceChangeListener(this);
    public       SwipeRefreshLayout                                 swipeRefresh;
    public       RecyclerEmptyErrorView                             videoList;
    public       PlaylistAdapter                                    videoAdapter;
    public       int                                                typeId;
    public       String                                             uniqueId;
    /**
     * 1 marks a channel. It hides the channel name in rows and picks the channel link over the
     * playlist link, and it defaults to 1 when the key is missing.
     */
    public       int                                                isChannel;
    public       ProgressBar                                        loadMoreBar;
    public       YoutubeViewModel                                   viewModel;


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        viewModel = new ViewModelProvider(this).get(YoutubeViewModel.class);
        // Loading starts here rather than in onCreate because typeId, uniqueId and isChannel are
        // only set in onCreateView.
        viewModel.executors.diskIO.execute(new LoadVideosRunnable(viewModel, isChannel == 1, typeId, uniqueId));


        // Posted through a Handler to the main thread with a 150 ms delay.
        new Handler().postDelayed(new LoadRunnable(this,0), TimeUnit.MILLISECONDS.toMillis(150));

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_youtube_videos, container, false);

        // Saved state takes priority over arguments, so a recreated page keeps the group it was
        // showing.
        if (savedInstanceState != null) {
            typeId = savedInstanceState.getInt("type_id", 0);
            uniqueId = savedInstanceState.getString("unique_id", "");
            isChannel = savedInstanceState.getInt("is_channel", 1);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                typeId = bundle.getInt("type_id", 0);
                uniqueId = bundle.getString("unique_id", "");
                isChannel = bundle.getInt("is_channel", 1);
            }
        }

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        videoList = view.findViewById(R.id.video_list);
        loadMoreBar = view.findViewById(R.id.loadMoreBar);
        ImageView emptyIcon = view.findViewById(R.id.empty_icon);
        if (emptyIcon != null) {
            emptyIcon.setImageResource(R.drawable.empty_video_list);
        }


        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(ActivityUtils.getRefreshColor(getActivity(), true));
            swipeRefresh.setProgressBackgroundColorSchemeResource(ActivityUtils.getRefreshColor(getActivity(), false));
            swipeRefresh.setOnRefreshListener(this);
        }

        //init adapter
        videoAdapter = new PlaylistAdapter(getActivity(), this);
        // With a channel's own list, every row shares one channel, so its name is hidden.
        videoAdapter.hideChannel = isChannel == 1;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        videoList.setLayoutManager(layoutManager);

        videoList.setItemAnimator(new DefaultItemAnimator());
        videoList.setAdapter(videoAdapter);
        // The list shows empty_view while the adapter has no items.
        videoList.setEmptyView(view.findViewById(R.id.empty_view));

        return view;
    }


    @Override
    public void onDestroy() {
        AppPreferences.unregisterListener(getActivity(), prefsListener);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_refresh) {
            refreshVideos();
            return true;
        }

        if (item.getItemId() == R.id.menu_share) {
            // Runs on a new thread instead of the main thread.
            new Thread(new LoadRunnable(this,1)).start();
            return true;
        }

        if (item.getItemId() == R.id.menu_open_on_youtube) {
            //open youtube app or browser

            if (!TextUtils.isEmpty(uniqueId) && getActivity() != null) {

                boolean isChannel = this.isChannel == 1;
                try {

                    Intent intent;
                    if (isChannel) {
                        intent = d8.d_2.c(getActivity(), uniqueId);
                    } else {

                        Activity activity = getActivity();
                        Uri uri = Uri.parse("https://www.youtube.com/playlist?list=" + uniqueId);
                        intent = new Intent(Intent.ACTION_VIEW, uri)
                                .setPackage(d8.d_2.b(activity));
                        d8.d_2.a(intent, activity);
                        d8.d_2.a(intent, activity);
                    }

                    // Any exception while building or starting the intent, such as no app able to
                    // handle it, falls back to opening the web URL.
                    startActivity(intent);

                } catch (Exception ignored) {
                    String url;
                    if (isChannel) {
                        url = ActivityUtils.getYoutubeChannelUrl(uniqueId);
                    } else {
                        url = ActivityUtils.getYoutubePlaylistUrl(uniqueId);
                    }
                    ActivityUtils.openUrl(getActivity(), url);
                }
            }

            return true;
        }

        return false;
    }


    @Override
    public void onStart() {
        super.onStart();

        if (swipeRefresh != null) {
            // Runs on an animation frame of the refresh layout 250 ms later, and only while that
            // view exists.
            swipeRefresh.postOnAnimationDelayed(new LoadRunnable(this,2), 250);
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        //allows scroll to resume from saved pos
        int scrollToPos;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The key holds one position per group, for example scrolled_position7 for typeId 7,
            // so each tab restores its own scroll. A missing entry scrolls to the top.
            scrollToPos = prefs.getInt("scrolled_position" + typeId, 0);
        } catch (Exception e) {
            scrollToPos = 0;
            e.printStackTrace();
        }
        if (videoList != null) {
            videoList.scrollToPosition(scrollToPos);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("type_id", typeId);
        outState.putString("unique_id", uniqueId);
        outState.putInt("is_channel", isChannel);


        if (videoList != null && videoList.getLayoutManager() != null) {

            LinearLayoutManager layoutManager = (LinearLayoutManager) videoList.getLayoutManager();
            int                 positionIndex     = -1;
            // A value of -1 means no row is fully visible, so the first partly visible row is used
            // instead.
            int                 firstVisiblePosition     = layoutManager.findFirstCompletelyVisibleItemPosition();

            if (firstVisiblePosition == -1) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }

            int firstVisiblePositionItemId;
            try {
                if (videoAdapter != null && videoAdapter.getItemCount() > 0) {
                    // Any exception here, and an empty adapter, both yield id 0.
                    firstVisiblePositionItemId = (int) videoAdapter.getItemId(firstVisiblePosition);
                } else {
                    firstVisiblePositionItemId = 0;
                }
            } catch (Exception e) {
                firstVisiblePositionItemId = 0;
            }


            try {

                // Finds the first index whose item id equals the captured one; ids 10, 42, 7 with
                // id 42 give index 1. If nothing matches, positionIndex stays -1.
                for (int i = 0; i < videoAdapter.getItemCount(); i++) {
                    //get current index
                    if (firstVisiblePositionItemId == videoAdapter.getItemId(i)) {
                        positionIndex = i;
                        break;
                    }
                }
            } catch (Exception ignored) {

            }

            if (positionIndex >= 0) {
                // Saved only when an index was found; onResume reads it back under the same
                // typeId.
                AppPreferences.setScrolledPosition(getActivity(), typeId, positionIndex);
            }
        }


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppPreferences.registerListener(context, prefsListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_refresh);
        if (item != null) {
            // typeId 0, the default when the arguments lack type_id, hides these actions.
            item.setVisible(typeId > NO_TYPE);
        }

        MenuItem shareItem = menu.findItem(R.id.menu_share);
        if (shareItem != null) {
            shareItem.setVisible(typeId > NO_TYPE);
            ActivityUtils.styleMenuItem(getActivity(), shareItem);
        }

        MenuItem openOnYoutubeItem = menu.findItem(R.id.menu_open_on_youtube);
        if (openOnYoutubeItem != null) {
            openOnYoutubeItem.setVisible(typeId > NO_TYPE);
            ActivityUtils.styleMenuItem(getActivity(), openOnYoutubeItem);
        }

    }


    @Override
    public void onRefresh() {
        refreshVideos();
    }


    public final void refreshVideos() {

        if (viewModel != null) {
            // Resets this group's stored next-page token to empty before the refresh is queued.
            AppPreferences.setNextPageToken(getActivity(), typeId, "");
            // Does nothing before onActivityCreated has assigned viewModel.
            viewModel.executors.diskIO.execute(new RefreshVideosRunnable(viewModel, typeId));
        }
    }


}
