/*
 * Reacts to shared preference changes for one of eight screens, chosen by the constructor that
 * built it. onSharedPreferenceChanged switches on kind, casts owner back to that screen and acts
 * only on the keys that screen handles. Depending on the screen, it recreates on a theme or font
 * size change, schedules a step after an interstitial closes, or loads MoPub ads once the SDK is
 * ready. Other screens refresh a pager, scroll a list to the top, reload feeds or categories, or
 * reload YouTube types. Keys outside each screen's list are ignored.
 */
package app.ui.callbacks;

import app.ui.ContentFragment;
import app.ui.EntryListFragment;
import app.ui.FeedListFragment;
import app.ui.YoutubeTabsFragment;
import app.ui.YoutubeVideosFragment;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.widget.DelayedStep;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarel.android.ui.activities.EntryDetailActivity;
import com.telsarel.android.ui.activities.EntryDetailsActivity;
import com.telsarel.android.ui.activities.MainActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set from 0 to 7 by the constructor; the default branch of onSharedPreferenceChanged handles
     * 7, the tabs fragment.
     */
    public final int kind;
    public final Object owner;

    public PreferenceChangeListener(EntryDetailActivity activity) {
        this.kind = 0;
        this.owner = activity;
    }

    public PreferenceChangeListener(EntryDetailsActivity activity) {
        this.kind = 1;
        this.owner = activity;
    }

    public PreferenceChangeListener(MainActivity activity) {
        this.kind = 2;
        this.owner = activity;
    }

    public PreferenceChangeListener(ContentFragment contentFragment) {
        this.kind = 3;
        this.owner = contentFragment;
    }

    public PreferenceChangeListener(EntryListFragment entryListFragment) {
        this.kind = 4;
        this.owner = entryListFragment;
    }

    public PreferenceChangeListener(FeedListFragment feedListFragment) {
        this.kind = 5;
        this.owner = feedListFragment;
    }


    public PreferenceChangeListener(YoutubeVideosFragment youtubeVideosFragment) {
        this.kind = 6;
        this.owner = youtubeVideosFragment;
    }

    public PreferenceChangeListener(YoutubeTabsFragment youtubeTabsFragment) {
        this.kind = 7;
        this.owner = youtubeTabsFragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (this.kind) {
            case 0: {
                EntryDetailActivity activity = (EntryDetailActivity) this.owner;
                // keys lists what this screen handles; a null key fails the contains check and
                // does nothing.
                String[] keys = {"entry_detail_font_size", "on_interstitial_ad_closed"};
                // Finishing activities ignore changes. A font size change recreates the screen to
                // apply it. The ad-closed key acts only while the activity is showing its back ad.
                if (!activity.isFinishing() && Arrays.asList(keys).contains(key)) {
                    if (!key.equals("on_interstitial_ad_closed")) {
                        if (key.equals("entry_detail_font_size")) {
                            activity.recreate();
                        }
                    } else if (activity.showingAd) {
                        // The DelayedStep is posted to the main looper 50 ms later, so it runs
                        // after this callback returns; MILLISECONDS.toMillis(50L) is still 50.
                        new Handler(Looper.getMainLooper())
                                .postDelayed(new DelayedStep(activity), TimeUnit.MILLISECONDS.toMillis(50L));
                    }
                }
                return;
            }
            case 1: {
                EntryDetailsActivity activity = (EntryDetailsActivity) this.owner;
                String[] keys = {"on_interstitial_ad_closed"};
                // Here the ad-closed key acts only while backAdPending is set on the activity.
                if (!activity.isFinishing() && Arrays.asList(keys).contains(key)
                        && "on_interstitial_ad_closed".equals(key) && activity.backAdPending) {
                    new Handler(Looper.getMainLooper())
                            .postDelayed(new DelayedStep(activity), TimeUnit.MILLISECONDS.toMillis(50L));
                }
                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) this.owner;
                // A theme change recreates the activity; an SDK-ready signal loads both the banner
                // and the interstitial, in that order.
                if (Arrays.asList(new String[]{"theme_app", "mopub_sdk_initialized"}).contains(key)) {
                    if (!key.equals("mopub_sdk_initialized")) {
                        if (key.equals("theme_app")) {
                            activity.recreate();
                        }
                    } else {
                        activity.loadMopubBanner();
                        activity.loadMopubInterstitial();
                    }
                }
                return;
            }
            case 3: {
                ContentFragment fragment = (ContentFragment) this.owner;
                String[] keys = {"entry_detail_font_size"};
                // The fragment must be added, attached and not being removed, so a fragment whose
                // views are gone is left alone.
                if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving() && Arrays.asList(keys).contains(key)
                        && "entry_detail_font_size".equals(key)) {
                    ViewGroup viewPager = fragment.viewPager;
                    if (viewPager != null && fragment.pagerAdapter != null) {
                        // Both the pager and its adapter must exist; the pager is invalidated and
                        // the adapter notified, so both refresh after the size change.
                        viewPager.invalidate();
                        fragment.pagerAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            case 4: {
                EntryListFragment fragment = (EntryListFragment) this.owner;
                String[] keys = {"toolbar_clicked"};
                // This uses the same attachment guard as the content fragment; a toolbar click
                // scrolls the entry list back to its first item.
                if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving() && Arrays.asList(keys).contains(key)
                        && "toolbar_clicked".equals(key)) {
                    RecyclerView recyclerView = fragment.entryList;
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
                return;
            }
            case 5: {
                FeedListFragment fragment = (FeedListFragment) this.owner;
                // The contains check also keeps a null key out of the string switch below, which
                // would throw on null.
                if (Arrays.asList(new String[]{"feeds_language_code", "layout_type", "view_mode", "sort_by_date",
                        "global_refresh"}).contains(key)) {
                    switch (key) {
                        // A language change starts a new FeedSyncTask. The layout, view mode,
                        // sort and global refresh keys all go through loadCategories.
                        case "feeds_language_code":
                            new FeedListFragment.FeedSyncTask(fragment).execute(new Void[0]);
                            break;
                        case "sort_by_date":
                        case "view_mode":
                        case "global_refresh":
                        case "layout_type":
                            fragment.loadCategories();
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 6: {
                YoutubeVideosFragment fragment = (YoutubeVideosFragment) this.owner;
                String[] keys = {"toolbar_clicked"};
                if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving() && Arrays.asList(keys).contains(key)
                        && "toolbar_clicked".equals(key)) {
                    // A toolbar click scrolls the video list back to its first item, under the
                    // same attachment guard.
                    RecyclerView recyclerView = fragment.videoList;
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
                return;
            }
            default: {
                YoutubeTabsFragment fragment = (YoutubeTabsFragment) this.owner;
                // Invalidating the options menu needs the host activity, so that step is skipped
                // when there is none, but loadYoutubeTypes still runs.
                if (Arrays.asList(new String[]{"youtube_terms_and_privacy"}).contains(key)
                        && "youtube_terms_and_privacy".equals(key)) {
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().invalidateOptionsMenu();
                    }
                    fragment.loadYoutubeTypes();
                }
                return;
            }
        }
    }
}
