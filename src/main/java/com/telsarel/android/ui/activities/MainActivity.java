/*
 * Runs the app's main screen: onCreate applies the theme, wires the toolbar and drawer, hides
 * drawer entries whose remote flag is off or whose URL, phone or email value is empty, fills the
 * drawer header, and reopens the stored drawer entry through selectNavItem. Every drawer tap goes
 * through selectNavItem. The all-items, bookmarks and videos entries swap a fragment into
 * content_frame under the tag "frag" plus the item id, store that id in AppPreferences and set
 * showingAllItems; the other entries start activities, open URLs or show dialogs. onBackPressed
 * relies on that flag, the stored id and the tag. Ad views and interstitials are created in
 * onCreate, onResume and showInterstitial, kept in fields, and released in onPause and onDestroy.
 */
package com.telsarel.android.ui.activities;

import app.ui.EntryListFragment;
import app.ui.FeedListFragment;
import app.ui.ShareDialogFragment;
import app.ui.ThemeDialogFragment;
import app.ui.YoutubeTabsFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telsarel.android.R;

import wrapper.ActivityUtils;
import wrapper.AppPreferences;
import wrapper.AdUtils;
import wrapper.FacebookInterstitialListener;
import wrapper.MopubInterstitialListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import settings.AppSettings;

import util.AppConfig;
import util.AppRater;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.callbacks.MainDialDialogListener;
import app.ui.callbacks.MainEmailDialogListener;
import app.ui.callbacks.PreferenceChangeListener;

import handlers.DelayedAction;
import handlers.InterstitialAdListener;

import listeners.ToolbarClickListener;

/**
 * Main screen: a navigation drawer whose all-items, bookmarks and videos entries swap fragments in
 * content_frame, while the other entries open screens, links or dialogs. Banner and interstitial
 * ads are placed according to remote flags read through FirebaseRemoteConfig.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Kept in a final field so that the instance registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);
    /**
     * Set by the first back press on the all-items screen; while it is true, the next press goes
     * to the activity's own back handling.
     */
    public boolean backPressedOnce = false;
    /**
     * Set in onCreate only when the layout has a toolbar. It stays null otherwise, and
     * setToolbarTitle then does nothing.
     */
    public ActionBar supportActionBar;
    /**
     * Created in onCreate only when the remote flags pick AdMob for that slot, and null otherwise.
     * That is why onResume, onPause and onDestroy null-check both banners.
     */
    public AdView topAdmobBanner;
    public AdView bottomAdmobBanner;
    /**
     * Added straight into the top or bottom banner container, and set back to null in onDestroy
     * after destroy.
     */
    public com.facebook.ads.AdView topFacebookBannerAd;
    public com.facebook.ads.AdView bottomFacebookBannerAd;
    /**
     * True after selectNavItem shows all items, false after bookmarks or videos; the other entries
     * leave it unchanged. onBackPressed uses it to send a press from another section back to all
     * items first.
     */
    public boolean showingAllItems;
    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    /**
     * Rebuilt on each showInterstitial call that has the Facebook flag on, after the previous
     * instance is destroyed.
     */
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Built on the first allowed call to loadMopubInterstitial and reused by later calls until
     * onDestroy destroys it and clears the field.
     */
    public com.mopub.mobileads.MoPubInterstitial mopubInterstitial;
    public com.mopub.mobileads.MoPubView mopubBannerView;
    /**
     * Looked up only when a Facebook or MoPub banner is added. onDestroy empties them only if they
     * were set.
     */
    public RelativeLayout topBannerContainer;
    public RelativeLayout bottomBannerContainer;
    public com.google.android.material.appbar.AppBarLayout appBarLayout;

    /**
     * Returns early when ads are off, the remote flag is off or the MoPub SDK is not initialised.
     * It also returns early when an ad is already ready, so repeated calls from showInterstitial
     * do not reload a loaded ad. Otherwise the first call builds the interstitial and later calls
     * reuse it and load again.
     */
    public final void loadMopubInterstitial() {
        if (!AppConfig.isAdsEnabled() || !FirebaseRemoteConfig.getInstance().getBoolean("show_mopub_interstitial_main_activity") || !com.mopub.common.MoPub.isSdkInitialized()) {
            return;
        }
        if (mopubInterstitial != null && mopubInterstitial.isReady()) {
            return;
        }
        if (mopubInterstitial == null) {
            String mopubId = FirebaseRemoteConfig.getInstance().getString("mopub_interstitial_id_main_activity");
            // A remote id that is blank or only whitespace is replaced by the fixed id string
            // below.
            if (TextUtils.isEmpty(mopubId.trim())) {
                mopubId = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
            }
            mopubInterstitial = new com.mopub.mobileads.MoPubInterstitial(this, mopubId);
        }
        com.mopub.mobileads.MoPubInterstitial interstitial = mopubInterstitial;
        // The listener is attached on every load, not only on creation, so each load reports to a
        // fresh MopubInterstitialListener bound to this activity.
        interstitial.setInterstitialAdListener(new MopubInterstitialListener(MainActivity.this));
        interstitial.setKeywords(null);
        interstitial.setUserDataKeywords(null);
        interstitial.load();
    }

    @Override
    public void onBackPressed() {
        // Back presses pass through stages in order: an open drawer is closed; a section other
        // than all items switches to all items; a search in the visible page is cleared; only then
        // does the double-press rule apply. Each stage that acts ends the press.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // Example: from bookmarks the flag is false, so this press selects nav_all_items, which
        // sets the flag to true. The next press goes on to the search and exit checks.
        if (!showingAllItems) {
            selectNavItem(R.id.nav_all_items);
            return;
        }
        // Null when there is no pager or the current page is not an EntryListFragment, which skips
        // the search reset.
        EntryListFragment entryFragment = getCurrentPageFragment();
        if (entryFragment != null && !TextUtils.isEmpty(entryFragment.searchQuery)) {
            // leave search mode and reset the title
            entryFragment.searchQuery = "";
            AppPreferences.setSearchMode(entryFragment.getActivity(), false);
            AppPreferences.setSearchQuery(entryFragment.getActivity(), "");
            if (entryFragment.getActivity() != null) {
                ((MainActivity) entryFragment.getActivity()).setToolbarTitle("", "");
            }
            // The list is found by the same "frag" + item id tag that selectNavItem committed it
            // under, and reloading its categories uses up this press. If that tag finds no
            // FeedListFragment, the press falls through to the double-press check.
            int navItemId = AppPreferences.getSelectedNavItem(this);
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag("frag" + navItemId);
            if (fragment instanceof FeedListFragment) {
                ((FeedListFragment) fragment).loadCategories();
                return;
            }
        }

        // The first press only arms the flag and posts a DelayedAction three seconds later. A
        // further press while the flag is still true leaves through the default back handling.
        if (!backPressedOnce) {
            backPressedOnce = true;
            new Handler().postDelayed(new DelayedAction(this, 0), 3000L);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the layout is
        // inflated with it.
        ActivityUtils.applyTheme(this, true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Paired with unregisterListener at the start of onDestroy.
        AppPreferences.registerListener(this, preferenceChangeListener);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Without a toolbar no action bar is set, and the drawer toggle below receives a null
        // toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            supportActionBar = getSupportActionBar();
            toolbar.setOnClickListener(new ToolbarClickListener(this));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        appBarLayout = findViewById(R.id.appbar);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // register the toggle as a drawer listener and sync its indicator
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Each entry is visible only when its remote flag is true or its value is non-empty. The
        // matching branches in selectNavItem are therefore reachable from the drawer only when
        // there is something to open.
        navigationView.getMenu().findItem(R.id.nav_online_radio).setVisible(FirebaseRemoteConfig.getInstance().getBoolean("is_enable_online_radio"));
        navigationView.getMenu().findItem(R.id.nav_extra_web).setVisible(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("promote_music_url")));
        navigationView.getMenu().findItem(R.id.nav_web).setVisible(!TextUtils.isEmpty(AppConfig.getWebUrl()));
        navigationView.getMenu().findItem(R.id.nav_social_facebook).setVisible(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("facebook_url")));
        navigationView.getMenu().findItem(R.id.nav_social_instagram).setVisible(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("instagram_url")));
        navigationView.getMenu().findItem(R.id.nav_social_twitter).setVisible(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("twitter_url")));
        navigationView.getMenu().findItem(R.id.nav_social_youtube).setVisible(!TextUtils.isEmpty(AppConfig.getYoutubeUrl()));
        navigationView.getMenu().findItem(R.id.nav_contact_phone).setVisible(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("client_phone")));
        navigationView.getMenu().findItem(R.id.nav_contact_email).setVisible(!TextUtils.isEmpty(AppConfig.getContactEmail()));

        // Header failures are logged and never stop onCreate. The inner try keeps an image failure
        // apart from the icon and title setup done before it.
        try {
            View view = navigationView.getHeaderView(0);
            if (view != null) {
                ImageView appIcon = view.findViewById(R.id.appIcon);
                appIcon.setVisibility(FirebaseRemoteConfig.getInstance().getBoolean("is_show_app_icon") ? View.VISIBLE : View.GONE);
                TextView headerTextView = view.findViewById(R.id.header_title);
                // Falls back to the app_name resource when AppConfig has no title, the same rule
                // that selectNavItem uses for the toolbar.
                headerTextView.setText(!TextUtils.isEmpty(AppConfig.getAppTitle()) ? AppConfig.getAppTitle() : getString(R.string.app_name));
                headerTextView.setVisibility(FirebaseRemoteConfig.getInstance().getBoolean("is_show_header_title") ? View.VISIBLE : View.GONE);
                try {
                    ImageView headerImage = view.findViewById(R.id.header_image);
                    // configure and load the drawer header image
                    if (!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("menu_header_image_url"))) {
                        RequestCreator request = Picasso.get().load(FirebaseRemoteConfig.getInstance().getString("menu_header_image_url"));
                        request.fit();
                        request.centerCrop();
                        request.placeholder(R.color.drawer_header_image_placeholder);
                        request.error(R.drawable.header);
                        request.noFade();
                        request.into(headerImage, null);
                    } else {
                        RequestCreator request = Picasso.get().load(R.drawable.header);
                        request.fit();
                        request.centerCrop();
                        request.placeholder(R.color.drawer_header_image_placeholder);
                        request.error(R.drawable.header);
                        request.noFade();
                        request.into(headerImage, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // selectNavItem stores an id only for all items, bookmarks and videos, so this restores
        // the last of those sections that was shown.
        int navItemId = AppPreferences.getSelectedNavItem(this);
        selectNavItem(navItemId);

        // With this flag true the interstitial is requested once per creation here. With it false,
        // onResume requests it on each resume instead.
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_once_main_activity")) {
            showInterstitial();
        }

        // Top slot: a Facebook banner when its flag is on, otherwise AdMob through AdUtils. The
        // bottom block below also needs its own AdMob flag, so with both of its ad flags off the
        // bottom slot gets nothing from it.
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_main_activity_top")) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_main_activity_top"))
            {
                // Tablets get the 90-high Facebook size and phones the 50-high one. The bottom
                // banner uses the same rule.
                topFacebookBannerAd = new com.facebook.ads.AdView(this, AppSettings.getFacebookBannerPlacementId(),
                        ActivityUtils.isTablet(this) ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);

                topFacebookBannerAd.loadAd();
                topBannerContainer = findViewById(R.id.bannerLayoutTop);
                topBannerContainer.addView(topFacebookBannerAd);

            } else {
                topAdmobBanner = new AdView(this);
                AdUtils.loadBannerAd(this, topAdmobBanner, AppSettings.getBannerAdUnitId(this), true, false);
            }
        }

        if (FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_main_activity")) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_main_activity"))
            {
                bottomFacebookBannerAd = new com.facebook.ads.AdView(this, AppSettings.getFacebookBannerPlacementId(),
                        ActivityUtils.isTablet(this) ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);

                bottomFacebookBannerAd.loadAd();
                bottomBannerContainer = findViewById(R.id.bannerLayoutBottom);
                bottomBannerContainer.addView(bottomFacebookBannerAd);
            } else if (FirebaseRemoteConfig.getInstance().getBoolean("show_admob_banner_ad_main_activity")) {
                bottomAdmobBanner = new AdView(this);
                AdUtils.loadBannerAd(this, bottomAdmobBanner, AppSettings.getBannerAdUnitId(this), true, true);
            }
        }

        // Runs after the bottom block and checks its own flags; it adds its view to the same
        // bottom container.
        loadMopubBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with pause() in onPause and destroy() in onDestroy on the same two banners.
        if (topAdmobBanner != null) {
            topAdmobBanner.resume();
        }
        if (bottomAdmobBanner != null) {
            bottomAdmobBanner.resume();
        }

        // The rater prompt is on by default. If reading the preference throws, the value stays
        // true.
        boolean isPopupAppRate = true;
        try {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            isPopupAppRate = sharedPreferences.getBoolean("is_popup_app_rater", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isPopupAppRate) {
                // The shown state is reset on every resume before the rated check. While the app
                // is not rated, AppRater is therefore asked again each time the screen returns,
                // and any error it throws is swallowed.
                AppPreferences.setRaterShown(this, false);
                if (!AppPreferences.isAppRated(this)) {
                    AppRater appRater = new AppRater(this);
                    appRater.show(false);
                }
            }
        } catch (Exception e) {
            // ignore app rater errors
        }

        // only load interstitial on activity resume
        // if we don't show the interstitial on first load
        if (!FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_once_main_activity")) {
            showInterstitial();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the tapped item as handled, so NavigationView shows it as selected.
        selectNavItem(item.getItemId());
        return true;
    }

    /**
     * Closes the drawer first, then branches on the id. Section branches reuse a fragment already
     * held by the manager under "frag" + itemId, or build a new one. Action branches never assign
     * fragment, and no fragment is committed under their tags here, so the commit and title step
     * at the end is skipped for them.
     */
    public final void selectNavItem(int itemId) {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // select the correct nav menu item
        final NavigationView navigationView = findViewById(R.id.nav_view);
        MenuItem menuItem = navigationView.getMenu().findItem(itemId);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("frag" + itemId);
        if (itemId == R.id.nav_all_items) {
            if (fragment == null) {
                fragment = new FeedListFragment();
                Bundle args = new Bundle();
                // The two FeedListFragment sections differ here only in this position argument: 1
                // for all items and 2 for bookmarks.
                args.putInt("position", 1);
                fragment.setArguments(args);
            }
            AppPreferences.setSelectedNavItem(this, R.id.nav_all_items);
            showingAllItems = true;
        } else if (itemId == R.id.nav_bookmarks) {
            if (fragment == null) {
                fragment = new FeedListFragment();
                Bundle args = new Bundle();
                args.putInt("position", 2);
                fragment.setArguments(args);
            }
            AppPreferences.setSelectedNavItem(this, R.id.nav_bookmarks);
            showingAllItems = false;
        } else if (itemId == R.id.nav_videos) {
            if (fragment == null) {
                fragment = new YoutubeTabsFragment();
            }
            AppPreferences.setSelectedNavItem(this, R.id.nav_videos);
            showingAllItems = false;
        } else if (itemId == R.id.nav_online_radio) {
            Intent i = new Intent(MainActivity.this, RadioPlayerActivity.class);
            startActivity(i);
        } else if (itemId == R.id.nav_extra_web) {
            final String url = FirebaseRemoteConfig.getInstance().getString("promote_music_url");
            ActivityUtils.openUrl(this, url);
        } else if (itemId == R.id.nav_web) {
            final String url = AppConfig.getWebUrl();
            ActivityUtils.openUrl(this, url);
        } else if (itemId == R.id.nav_social_facebook) {
            final String url = FirebaseRemoteConfig.getInstance().getString("facebook_url");
            ActivityUtils.openUrl(this, url);

        } else if (itemId == R.id.nav_social_instagram) {
            final String url = FirebaseRemoteConfig.getInstance().getString("instagram_url");
            ActivityUtils.openUrl(this, url);

        } else if (itemId == R.id.nav_social_twitter) {
            final String url = FirebaseRemoteConfig.getInstance().getString("twitter_url");
            ActivityUtils.openUrl(this, url);

        } else if (itemId == R.id.nav_social_youtube) {
            try {
                // Both the http and https channel prefixes are stripped, so a channel URL becomes
                // the text after "/channel/" and any other URL form is passed on whole. If
                // building or starting the intent throws, the full URL is opened instead.
                String youtubeId = AppConfig.getYoutubeUrl().replace("http://www.youtube.com/channel/", "").replace("https://www.youtube.com/channel/", "");
                startActivity(d8.d_2.c(this, youtubeId));
            } catch (Exception e) {
                final String url = AppConfig.getYoutubeUrl();
                ActivityUtils.openUrl(this, url);
            }

        } else if (itemId == R.id.nav_contact_phone) {
            final String phones = FirebaseRemoteConfig.getInstance().getString("client_phone");
            // The numbers come from one semicolon-separated remote string. For example, "111;222"
            // lists two items, and the listener gets the same array the dialog shows. An empty
            // string gives an empty array.
            final String[] phoneArray = TextUtils.split(phones, ";");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // dialog title
            builder.setTitle(getString(R.string.nav_drawer_mobile));
            builder.setItems(phoneArray, new MainDialDialogListener(this, phoneArray));
            builder.show();

        } else if (itemId == R.id.nav_contact_email) {
            final String emails = AppConfig.getContactEmail();
            // Split on semicolons the same way as the phone list, with the same array shared
            // between the dialog and its listener.
            final String[] emailsArray = TextUtils.split(emails, ";");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // dialog title
            builder.setTitle(getString(R.string.nav_drawer_email));
            builder.setItems(emailsArray, new MainEmailDialogListener(this, emailsArray));
            builder.show();

        } else if (itemId == R.id.nav_style) {
            ThemeDialogFragment newFragment = new ThemeDialogFragment();
            newFragment.show(getSupportFragmentManager(), "theme");
        } else if (itemId == R.id.nav_rate_app) {
            try {
                // Opens this package's store page through the market scheme. If that throws, for
                // example when no app handles the link, the exception is swallowed and the tap
                // does nothing.
                String link = String.format("market://details?id=%s", getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            } catch (Exception e) {
                //ignore exception
            }
        } else if (itemId == R.id.nav_share_app) {
            // If building or showing ShareDialogFragment throws, the same argument bundle goes to
            // the system share path instead.
            Bundle args = ActivityUtils.createShareBundle("", AppConfig.getShareText(), "", "", "");
            FragmentManager fragmentManager = getSupportFragmentManager();
            try {
                ShareDialogFragment appInviteFragment = new ShareDialogFragment();
                appInviteFragment.setArguments(args);
                appInviteFragment.show(fragmentManager, "appInviteFragment");
            } catch (Exception e) {
                // fall back to the share sheet
                ActivityUtils.shareViaAndroid(this, args);
                e.printStackTrace();
            }
        } else if (itemId == R.id.nav_settings) {
            try {
                Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemId == R.id.nav_info) {
            Intent i = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(i);
        }

        // Non-null here only after one of the three section branches. replace removes whatever
        // content_frame held, and the tag lets later lookups here and in onBackPressed find this
        // fragment.
        if (fragment != null) {
            fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            transaction.replace(R.id.content_frame, fragment, "frag" + itemId);
            transaction.commit();

            // All items shows the app title, while bookmarks and videos show their menu item's
            // text. Without a menu item, the app title is kept.
            String title = !TextUtils.isEmpty(AppConfig.getAppTitle()) ? AppConfig.getAppTitle() : getString(R.string.app_name);

            if (menuItem != null) {
                if (itemId == R.id.nav_bookmarks || itemId == R.id.nav_videos) {
                    title = String.valueOf(menuItem.getTitle());
                }
                menuItem.setChecked(true);
            }
            // The empty subtitle clears any subtitle left from an earlier section.
            setToolbarTitle(title, "");

            new Handler().postDelayed(new DelayedAction(this, 1), TimeUnit.SECONDS.toMillis(1));
        }
    }

    /**
     * Facebook is tried first, and AdMob only when the Facebook flag is off; any exception in
     * either path is swallowed. loadMopubInterstitial then runs on every call and applies its own
     * checks.
     */
    public final void showInterstitial() {
        try {
            if (AppConfig.isAdsEnabled()) {
                if (FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_interstitial_main_activity")) {
                    // The previous Facebook interstitial is destroyed before a new one is built,
                    // so at most one is held.
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                        facebookInterstitial = null;
                    }
                    String facebookId = FirebaseRemoteConfig.getInstance().getString("facebook_interstitial_id_main_activity");
                    String adUnitId = TextUtils.isEmpty(facebookId.trim()) ? "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID" : facebookId;
                    facebookInterstitial = new com.facebook.ads.InterstitialAd(this, adUnitId);
                    FacebookInterstitialListener facebookListener = new FacebookInterstitialListener(MainActivity.this);

                    if (!facebookInterstitial.isAdLoaded()) {
                        // Load a new ad from Facebook
                        facebookInterstitial.loadAd(
                                facebookInterstitial.buildLoadAdConfig()
                                        .withAdListener(facebookListener)
                                        .withCacheFlags(EnumSet.of(com.facebook.ads.CacheFlag.VIDEO))
                                        .build());
                    }

                } else if (FirebaseRemoteConfig.getInstance().getBoolean("show_admob_interstitial_main_activity")) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                    // The ad unit id comes first from the stored preference. When that is empty or
                    // equals "_default" in any letter case, the remote config id is used. A blank
                    // result becomes the fixed id below.
                    String admobId = sharedPref.getString("aima", "");
                    if (TextUtils.isEmpty(admobId) || admobId.equalsIgnoreCase("_default")) {
                        admobId = FirebaseRemoteConfig.getInstance().getString("admob_interstitial_id_main_activity");
                    }

                    String adUnitId = TextUtils.isEmpty(admobId.trim()) ? "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID" : admobId;
                    // The load result goes to InterstitialAdListener; this method keeps no
                    // reference to the loaded ad.
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), new InterstitialAdListener(MainActivity.this));
                }
            }
        } catch (Exception e) {
           //ignore error
        }

        loadMopubInterstitial();
    }

    /**
     * Needs the bottom-banner flag, the MoPub banner flag and an initialised SDK. Each call that
     * passes creates a new MoPubView, stores it in the field and adds it to bannerLayoutBottom.
     */
    public final void loadMopubBanner() {

        if (FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_main_activity")
                && FirebaseRemoteConfig.getInstance().getBoolean("show_mopub_banner_ad_main_activity")
                && com.mopub.common.MoPub.isSdkInitialized()) {
            mopubBannerView = new com.mopub.mobileads.MoPubView(this);
            String mopubId = FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_main_activity");
            final String adUnitId = TextUtils.isEmpty(mopubId.trim()) ? "YOUR_MOPUB_BANNER_AD_UNIT_ID" : mopubId;
            mopubBannerView.setAdUnitId(adUnitId);
            mopubBannerView.setKeywords(null);
            mopubBannerView.setUserDataKeywords(null);
            mopubBannerView.loadAd();
            bottomBannerContainer = findViewById(R.id.bannerLayoutBottom);
            bottomBannerContainer.addView(mopubBannerView);
        }
    }

    /**
     * A null or empty title keeps the current title, while the subtitle is always applied, so
     * passing "" clears it. Without an action bar nothing happens.
     */
    public void setToolbarTitle(String title, String subtitle) {
        if (supportActionBar != null) {
            if (!TextUtils.isEmpty(title)) {
                supportActionBar.setTitle(title);
            }
            supportActionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the listener and the banners and interstitials created above. Facebook and
        // MoPub references are set to null after destroy, and the containers are emptied of their
        // ad views.
        AppPreferences.unregisterListener(this, preferenceChangeListener);
        if (topAdmobBanner != null) {
            topAdmobBanner.destroy();
        }
        if (bottomAdmobBanner != null) {
            bottomAdmobBanner.destroy();
        }
        if (topFacebookBannerAd != null) {
            topFacebookBannerAd.destroy();
            topFacebookBannerAd = null;
        }
        if (bottomFacebookBannerAd != null) {
            bottomFacebookBannerAd.destroy();
            bottomFacebookBannerAd = null;
        }
        if (topBannerContainer != null) {
            topBannerContainer.removeAllViews();
        }
        if (bottomBannerContainer != null) {
            bottomBannerContainer.removeAllViews();
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        super.onDestroy();
        if (mopubBannerView != null) {
            mopubBannerView.destroy();
            mopubBannerView = null;
        }

        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }
    }

    @Override
    public void onPause() {
        // Banners are paused before super.onPause, the reverse of onResume, which resumes them
        // after super.onResume.
        if (topAdmobBanner != null) {
            topAdmobBanner.pause();
        }
        if (bottomAdmobBanner != null) {
            bottomAdmobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each action item is styled only when the current menu contains it, so menus that lack
        // some of these items are handled.
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            ActivityUtils.styleMenuItem(this, item);
        }
        MenuItem layoutToggle = menu.findItem(R.id.action_toggle_layout);
        if (layoutToggle != null) {
            ActivityUtils.styleMenuItem(this, layoutToggle);
        }
        MenuItem language = menu.findItem(R.id.action_language);
        if (language != null) {
            ActivityUtils.styleMenuItem(this, language);
        }
        MenuItem markAllAsRead = menu.findItem(R.id.action_mark_all_as_read);
        if (markAllAsRead != null) {
            ActivityUtils.styleMenuItem(this, markAllAsRead);
        }
        MenuItem showUnread = menu.findItem(R.id.action_toggle_unread);
        if (showUnread != null) {
            ActivityUtils.styleMenuItem(this, showUnread);
        }
        MenuItem sortByDate = menu.findItem(R.id.action_sort_by_date);
        if (sortByDate != null) {
            ActivityUtils.styleMenuItem(this, sortByDate);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Gets the page object at the pager's current position from the adapter's instantiateItem.
     * Returns null when there is no pager or adapter, when that page is not an EntryListFragment,
     * or when the lookup throws, which is logged.
     */
    public EntryListFragment getCurrentPageFragment() {
        try {
            ViewPager viewPager = findViewById(R.id.view_pager);
            if (viewPager != null && viewPager.getAdapter() != null) {
                int pos = viewPager.getCurrentItem();
                Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, pos);
                if (fragment instanceof EntryListFragment) {
                    return (EntryListFragment) fragment;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
