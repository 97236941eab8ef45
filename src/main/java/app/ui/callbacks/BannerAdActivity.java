/*
 * Abstract base for detail screens that share a toolbar, an up button, an optional bottom banner
 * and a font size menu. onCreate inflates the subclass layout from getLayoutId, wires up the
 * toolbar and picks a single banner provider from remote config flags. The pause, resume and
 * destroy callbacks then drive whichever banner was built. The font size menu item opens a
 * single-choice dialog whose PlayerModeSelectionListener stores the chosen index under
 * entry_detail_font_size.
 */
package app.ui.callbacks;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.telsarel.android.R;
import com.telsarel.android.ui.activities.BaseActivity;

import androidx.appcompat.app.ActionBar;

import settings.AppSettings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import wrapper.ActivityUtils;
import wrapper.AdUtils;

public abstract class BannerAdActivity extends BaseActivity {

    /**
     * Holds the support action bar; it stays null when the layout has no toolbar or setupToolbar
     * failed.
     */
    public ActionBar actionBar;
    public com.google.android.gms.ads.AdView admobBanner;
    public MoPubView mopubBanner;
    public AdView facebookBanner;
    public RelativeLayout bannerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A layout ID of zero or less skips all setup, including the banner, and leaves every
        // banner field null.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setupToolbar(toolbar);
            }

            // Show the Up button in the action bar.
            actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            // Provider order from remote config: MoPub if flagged, else Facebook if flagged, else
            // AdMob. Only one is created, so at most one of mopubBanner, facebookBanner and
            // admobBanner is non-null.
            if (FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_entry_detail")) {
                if (FirebaseRemoteConfig.getInstance().getBoolean("show_mopub_banner_ad_entry_detail")) {
                    mopubBanner = new MoPubView(this);
                    String bannerId = FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_entry_detail");
                    // A blank remote value, including one made only of spaces, falls back to the
                    // literal unit ID written here.
                    mopubBanner.setAdUnitId(TextUtils.isEmpty(bannerId.trim()) ? "YOUR_MOPUB_BANNER_AD_UNIT_ID" : bannerId);
                    mopubBanner.setKeywords(null);
                    mopubBanner.setUserDataKeywords(null);
                    mopubBanner.loadAd();
                    bannerLayout = findViewById(R.id.bannerLayoutBottom);
                    bannerLayout.addView(mopubBanner);
                } else if (FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_entry_detail")) {
                    // Tablets get the 90 dp tall banner and other devices the 50 dp one.
                    facebookBanner = new AdView(this, AppSettings.getFacebookBannerPlacementId(), ActivityUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
                    facebookBanner.loadAd();
                    bannerLayout = findViewById(R.id.bannerLayoutBottom);
                    bannerLayout.addView(facebookBanner);
                } else {
                    admobBanner = new com.google.android.gms.ads.AdView(this);
                    // The AdMob banner goes to AdUtils for loading and is not added to
                    // bannerLayout here, so bannerLayout stays null on this path.
                    AdUtils.loadBannerAd(this, admobBanner, AppSettings.getBannerAdUnitId(this), true, true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each banner is destroyed only if it was created; the MoPub one is released after
        // super.onDestroy, the others before it.
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
        }
        super.onDestroy();

        if (mopubBanner != null) {
            mopubBanner.destroy();
            mopubBanner = null;
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause here and resumed after super.onResume below.
        if (admobBanner != null) {
            admobBanner.pause();
        }

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each item is styled only when the inflated menu contains it; the open-in-browser item is
        // styled and then hidden every time.
        MenuItem fontItem = menu.findItem(R.id.menu_font_size);
        if (fontItem != null) {
            ActivityUtils.styleMenuItem(this, fontItem);
        }
        MenuItem shareItem = menu.findItem(R.id.menu_share);
        if (shareItem != null){
            ActivityUtils.styleMenuItem(this, shareItem);
        }
        MenuItem openInBrowserItem = menu.findItem(R.id.menu_open_in_browser);
        if (openInBrowserItem != null){
            ActivityUtils.styleMenuItem(this, openInBrowserItem);
            openInBrowserItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (admobBanner != null) {
            admobBanner.resume();
        }
    }

    public void setupToolbar(Toolbar toolbar) {
        // A failure is only printed, so getSupportActionBar then returns null and the up button is
        // left unset.
        try {
            getDelegate().setSupportActionBar(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An inflation error is swallowed, so the menu may stay empty while the super result is
        // still returned.
        try {
            getMenuInflater().inflate(R.menu.menu_entry_detail, menu);
        } catch (Exception e) {

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_font_size) {
            // The stored value is the index of the chosen font size title, with "2" as the
            // default; a read error keeps "2".
            String value = "2";
            try{
                value = PreferenceManager.getDefaultSharedPreferences(this).getString("entry_detail_font_size", "2");
            }catch (Exception e) {
                e.printStackTrace();
            }
            // pos marks the checked entry and is passed to the listener so that picking it again
            // only cancels; for example, with "1" stored, tapping item 3 writes "3".
            int pos = Integer.parseInt(value);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.pref_title_item_font_size);
            builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_font_size_titles), pos, new PlayerModeSelectionListener(this, pos));
            builder.show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Layout resource for the subclass screen; returning zero or less turns off the content,
     * toolbar and banner setup in onCreate.
     */
    public abstract int getLayoutId();

}
