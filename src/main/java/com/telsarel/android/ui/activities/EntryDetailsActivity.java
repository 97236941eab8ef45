/*
 * Shows the detail pager for an entry list, reading position, id, category flag and search query
 * from the launching intent or from saved state, and hosting a ContentFragment under the tag
 * "viewpager" that the key handlers look up again. Remote config flags decide whether an
 * interstitial is loaded for the back press and whether a top banner from one of two ad networks
 * is added, and the banner's pause, resume and destroy follow the activity lifecycle. An
 * EntryTitleTask fetches the category row off the main thread and may replace the toolbar title
 * set in onCreate. Activity results and permission results are forwarded to the pager's current
 * page.
 */
package com.telsarel.android.ui.activities;

import app.ui.ContentFragment;
import ui.ShareSourceFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.MyApplication;
import com.telsarel.android.R;

import java.lang.ref.WeakReference;

import settings.AppSettings;
import model.CategoryItem;
import wrapper.ActivityUtils;
import wrapper.AdUtils;
import wrapper.AppPreferences;
import app.ui.callbacks.BannerAdActivity;
import app.ui.callbacks.PreferenceChangeListener;

public class EntryDetailsActivity extends BannerAdActivity {

    /**
     * Default id when restoring from saved state; the intent path defaults to 1 instead.
     */
    public static final int NO_VALUE = 0;

    /**
     * Copied from the "position" extra; when not a category, 1 selects the all-items title and 2
     * the bookmarks title, and other values leave title unset.
     */
    public int position;
    public int entryId;
    public boolean isCategory;
    public String title;
    public String searchQuery;
    public String subTitle;

    /**
     * Set only by the load callback and cleared once the ad shows or loading fails; non-null means
     * the next back press shows the ad instead of leaving.
     */
    @Nullable
    public InterstitialAd interstitialAd;
    /**
     * Raised when a back press is routed to the interstitial instead of closing the activity.
     */
    public boolean backAdPending = false;
    public com.google.android.gms.ads.AdView topAdmobBanner;
    public RelativeLayout topBannerContainer;
    public AdView topFacebookBannerAd;

    @Override
    public void onBackPressed() {
        // With an ad ready the back press is consumed: the ad shows, and neither
        // super.onBackPressed nor the finish animation runs here.
        if (interstitialAd != null) {
            backAdPending = true;
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Dropping the reference once shown means a later back press takes the normal
                    // exit path.
                    interstitialAd = null;
                    AdUtils.onInterstitialShown(EntryDetailsActivity.this);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    AdUtils.onInterstitialDismissed(EntryDetailsActivity.this);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    AdUtils.onInterstitialShowFailed(EntryDetailsActivity.this);
                }
            });
            interstitialAd.show(EntryDetailsActivity.this);
        } else {
            super.onBackPressed();
            ActivityUtils.finishWithAnimation(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_entry_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);

        // Registered here and unregistered at the end of onDestroy, so each creation pairs with
        // one unregistration.
        AppPreferences.registerListener(this, preferenceListener);

        // The interstitial is requested only when this remote config flag is true; otherwise
        // interstitialAd stays null and back exits directly.
        boolean show_entry_detail_back = FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_entry_detail_back");
        if (show_entry_detail_back) {
            String adId = AppSettings.getInterstitialAdUnitId(this);
            AdRequest request = new AdRequest.Builder().build();
            InterstitialAd.load(this, adId, request,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull final InterstitialAd interstitial) {
                            interstitialAd = interstitial;
                            AdUtils.onInterstitialLoaded(EntryDetailsActivity.this);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // A failed load leaves the back press on the plain exit path.
                            interstitialAd = null;
                            AdUtils.onInterstitialLoadFailed(EntryDetailsActivity.this);
                        }
                    });
        }

        // A fresh start reads the intent and adds the pager fragment; after recreation the
        // fragment manager restores the fragment, so only the saved fields are read back and the
        // title task is not rerun.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                // Missing extras default to position 1 and id 1, which with is_category false
                // gives the all-items title.
                position = intent.getIntExtra("position", 1);
                entryId = intent.getIntExtra("id", 1);
                isCategory = intent.getBooleanExtra("is_category", false);
                searchQuery = intent.getExtras().getString("search_query", "");

                // Category titles come later from EntryTitleTask; here only the two fixed lists
                // get a title, e.g. position 2 yields the bookmarks string.
                if (!isCategory) {
                    if (position == 1)
                        title = getString(R.string.nav_drawer_all_items);
                    else if (position == 2)
                        title = getString(R.string.nav_drawer_bookmarks);
                }
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            ContentFragment entryPagerFragment = new ContentFragment();
            // The "viewpager" tag is how onKeyDown finds this fragment again.
            ft.replace(R.id.entry_detail_viewpager_fragment, entryPagerFragment, "viewpager");
            ft.commit();

            // If the intent carried no extras, entryId still holds its field default 0 when passed
            // here.
            EntryTitleTask categoryTask = new EntryTitleTask(this);
            categoryTask.execute(entryId);
        } else {
            position = savedInstanceState.getInt("position", 1);
            // A missing saved id falls back to NO_VALUE (0), unlike the intent path's 1.
            entryId = savedInstanceState.getInt("id", NO_VALUE);
            isCategory = savedInstanceState.getBoolean("is_category");
            searchQuery = savedInstanceState.getString("search_query", "");
            title = savedInstanceState.getString("entry_detail_title");
            subTitle = savedInstanceState.getString("entry_detail_sub_title");
        }

        if (actionBar != null) {
            // A non-empty search query outranks the title, so searching "cat" inside a category
            // shows "cat"; empty values leave the action bar text unchanged.
            String toolbarTitle = title;
            if (!TextUtils.isEmpty(searchQuery))
                toolbarTitle = searchQuery;
            if (!TextUtils.isEmpty(toolbarTitle))
                actionBar.setTitle(toolbarTitle);
            if (!TextUtils.isEmpty(subTitle)) {
                actionBar.setSubtitle(subTitle);
            }
        }

        // Two flags pick the top banner: the first enables it, the second chooses the Facebook
        // view over the AdMob one.
        boolean show_banner_ad_top = FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_entry_detail_top");
        if (show_banner_ad_top) {
            boolean showFacebookBannerAdTop = FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_entry_detail_top");
            if (showFacebookBannerAdTop) {
                // Tablets get the 90-high Facebook banner size, phones the 50-high one.
                topFacebookBannerAd = new AdView(this, AppSettings.getFacebookBannerPlacementId(),
                        ActivityUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
                topFacebookBannerAd.loadAd();
                topBannerContainer = findViewById(R.id.bannerLayoutTop);
                topBannerContainer.addView(topFacebookBannerAd);
            } else {
                // This AdMob view is the one paused, resumed and destroyed with the activity.
                topAdmobBanner = new com.google.android.gms.ads.AdView(this);
                AdUtils.loadBannerAd(this, topAdmobBanner, AppSettings.getBannerAdUnitId(this), true, false);
            }
        }

    }

    // Volume keys turn the pages when enabled in the preferences
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any failure reading preferences or casting the fragment falls through to default key
        // handling.
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            boolean use_volume_keys = sp.getBoolean("use_volume_keys", false);
            if (use_volume_keys) {
                ContentFragment fragment = (ContentFragment) getSupportFragmentManager().findFragmentByTag("viewpager");
                // Pages turn only when the pager has entries and is not loading; otherwise the key
                // press goes to the default handling. Down passes true to turnPage and up passes
                // false.
                if (fragment != null && fragment.hasEntries() && !fragment.loading) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            fragment.turnPage(true);
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            fragment.turnPage(false);
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Consume the volume key release so the system volume is left unchanged
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Starts false so a failed preference read lets the keys act normally.
        boolean use_volume_keys = false;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            use_volume_keys = sp.getBoolean("use_volume_keys", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both releases are consumed whenever the setting is on, even if onKeyDown passed the
        // press through because the pager was empty or loading.
        if (use_volume_keys) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for request codes 1000 and 1500 make the visible page refresh if it holds an
        // entry; resultCode and the returned intent are not inspected.
        if (requestCode == 1000 || requestCode == 1500) {
            ShareSourceFragment fragment = getCurrentFragment();
            if (fragment != null && fragment.hasEntry()) {
                fragment.refreshAfterResult();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        // Ad views are destroyed and the container emptied before super.onDestroy, so no banner
        // stays attached to the layout.
        if (topAdmobBanner != null) {
            topAdmobBanner.destroy();
        }
        if (topFacebookBannerAd != null) {
            topFacebookBannerAd.destroy();
            topFacebookBannerAd = null;
        }
        if (topBannerContainer != null) {
            topBannerContainer.removeAllViews();
        }
        super.onDestroy();

        // Unregistered after super.onDestroy, matching the registration in onCreate.
        AppPreferences.unregisterListener(this, preferenceListener);
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused; the Facebook view gets no pause or resume here.
        if (topAdmobBanner != null) {
            topAdmobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for request code 400 go to the current page; an empty grantResults array, as
        // when the request is cancelled, counts as denied.
        if (requestCode == 400) {
            ShareSourceFragment fragment = getCurrentFragment();
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (fragment != null) {
                    fragment.onPermissionResult(true);
                }
            } else {
                if (fragment != null) {
                    fragment.onPermissionResult(false);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topAdmobBanner != null) {
            topAdmobBanner.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // These keys must match those read in the savedInstanceState branch of onCreate.
        super.onSaveInstanceState(savedState);
        savedState.putInt("position", position);
        savedState.putInt("id", entryId);
        savedState.putBoolean("is_category", isCategory);
        savedState.putString("search_query", searchQuery);
        savedState.putString("entry_detail_title", title);
        savedState.putString("entry_detail_sub_title", subTitle);
    }

    //region Helper Classes

    public static class EntryTitleTask extends AsyncTask<Integer, Void, CategoryItem> {

        /**
         * A weak reference keeps a running task from holding a closed activity; each step checks
         * the activity is still present and not finishing.
         */
        public final WeakReference<EntryDetailsActivity> activityReference;

        public EntryTitleTask(EntryDetailsActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        /**
         * Looks up the category for args[0] through the application's repository; returns null if
         * the activity is gone or the query throws.
         */
        @Override
        public CategoryItem doInBackground(Integer... args) {
            try {
                EntryDetailsActivity activity = activityReference.get();
                if (activity != null && !activity.isFinishing())
                    return ((MyApplication) activity.getApplicationContext()).getRepository().database.entryDao().getCategoryById(args[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(CategoryItem category) {
            try {
                EntryDetailsActivity activity = activityReference.get();
                if (activity != null && !activity.isFinishing()) {
                    if (category != null) {
                        if (activity.isCategory) {
                            activity.title = category.name;
                        }
                        if (activity.actionBar != null) {
                            if (!TextUtils.isEmpty(activity.searchQuery))
                                activity.title = activity.searchQuery;
                            if (!TextUtils.isEmpty(activity.title))
                                activity.actionBar.setTitle(activity.title);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the field initializers, before onCreate runs, so it exists when onCreate
     * registers it.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new PreferenceChangeListener(this);

    /**
     * Asks the pager's adapter, through instantiateItem, for the page at the current index; any
     * exception, including a page that is not a ShareSourceFragment, yields null.
     */
    @Nullable
    public final ShareSourceFragment getCurrentFragment() {
        try {
            ViewPager viewPager = findViewById(R.id.view_pager);
            if (viewPager != null && viewPager.getAdapter() != null) {
                int currentPos = viewPager.getCurrentItem();
                return (ShareSourceFragment) viewPager.getAdapter().instantiateItem(viewPager, currentPos);
            }
        } catch (Exception e) {
            // no current fragment available
        }
        return null;
    }

    //endregion
}
