/*
 * Shows a single entry. It reads the category id, entry id, image URL and flags from the launch
 * intent or from saved state, hosts ShareSourceFragment under the tag "frag_entry_detail", and
 * loads a backdrop image with Picasso. When remote config enables it and is_go_home is false, an
 * interstitial is loaded in onCreate and shown on back press. Otherwise back either restarts the
 * app from SplashScreen or finishes with an animation. Results for specific request codes and
 * permission results are forwarded to the fragment, and a preference listener stays registered
 * from onCreate to onDestroy.
 */
package com.telsarel.android.ui.activities;

import ui.ShareSourceFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import wrapper.ActivityUtils;
import wrapper.AdUtils;
import wrapper.AppPreferences;

import com.squareup.picasso.Picasso;
import com.telsarel.android.R;
import com.telsarel.android.SplashScreen;

import settings.AppSettings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.callbacks.BannerAdActivity;
import app.ui.callbacks.PreferenceChangeListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class EntryDetailActivity extends BannerAdActivity {
    /**
     * Passed to the fragment under the "id" argument key.
     */
    public int categoryId;
    public int entryId;
    public boolean isCategory;
    /**
     * Read from the "entry_image_url" extra on first launch but saved and restored under
     * "image_url".
     */
    public String imageUrl;

    public boolean showingAd = false;

    /**
     * Non-null only between a successful load and the moment the ad is shown; clearing it in
     * onAdShowedFullScreenContent lets a later back press take the finish branch.
     */
    public InterstitialAd interstitialAd;

    /**
     * When true, back opens SplashScreen in a fresh task and no interstitial is loaded.
     */
    public boolean isGoHome;
    public static final int DEFAULT_FLAG3 = 0;

    /**
     * Kept in a final field so that the same instance is passed to register in onCreate and to
     * unregister in onDestroy.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);

    @Override
    public void onBackPressed() {
        // is_go_home takes priority, so a loaded interstitial is never shown on the go-home path.
        if (isGoHome) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(EntryDetailActivity.this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        } else if (interstitialAd != null) {
            showingAd = true;
            // The callback is attached before show() so that every outcome of showing the ad
            // reaches AdUtils.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                    AdUtils.onInterstitialShown(EntryDetailActivity.this);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    AdUtils.onInterstitialDismissed(EntryDetailActivity.this);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    AdUtils.onInterstitialShowFailed(EntryDetailActivity.this);
                }

            });
            // The activity is not finished here; each outcome is handed to AdUtils through the
            // callbacks above.
            interstitialAd.show(EntryDetailActivity.this);
        } else {
            // The inherited banner is destroyed before finishing, but only when it exists.
            if (admobBanner != null) admobBanner.destroy();
            ActivityUtils.finishWithAnimation(EntryDetailActivity.this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, since a theme must be set before any view is
        // created.
        ActivityUtils.applyTheme(this, true);
        super.onCreate(savedInstanceState);
        AppPreferences.registerListener(this, preferenceChangeListener);

        // On recreation the values come from the bundle and no fragment is added, because the
        // fragment manager restores the existing one under its tag.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getInt("id");
            isCategory = savedInstanceState.getBoolean("is_category");
            entryId = savedInstanceState.getInt("entry_id");
            imageUrl = savedInstanceState.getString("image_url");
            isGoHome = savedInstanceState.getBoolean("is_go_home", false);
        } else {
            Intent intent = getIntent();
            // Without extras, both ids stay 0, the flags stay false and imageUrl stays null.
            if (intent != null && intent.getExtras() != null) {
                categoryId = intent.getIntExtra("id", 0);
                isCategory = intent.getBooleanExtra("is_category", false);
                entryId = intent.getIntExtra("entry_id", 0);
                imageUrl = intent.getStringExtra("entry_image_url");
                isGoHome = intent.getBooleanExtra("is_go_home", false);
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            tx.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            Fragment fragment = new ShareSourceFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("id", categoryId);
            arguments.putInt("entry_id", entryId);
            fragment.setArguments(arguments);
            // The tag is how onActivityResult and onRequestPermissionsResult find this fragment
            // later.
            tx.replace(R.id.entry_detail_fragment, fragment, "frag_entry_detail");
            tx.commit();
        }

        ImageView imageView = findViewById(R.id.backdrop);
        if (imageView != null) {
            try {
                // A null or empty URL hides the backdrop, and so does any exception thrown while
                // starting the load.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Picasso.get().load(imageUrl).noPlaceholder().into(imageView, null);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } catch (Exception exception) {
                imageView.setVisibility(View.GONE);
            }
        }

        // The ad is requested once per onCreate, and only when the remote flag is on and the
        // screen does not go home on back.
        if(FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_entry_detail_back") && !isGoHome) {
            String adUnitId = AppSettings.getInterstitialAdUnitId(EntryDetailActivity.this);

            AdRequest adRequest = new AdRequest.Builder().build();

            // The callbacks store or clear the shared field that onBackPressed checks, so back
            // works normally until a load succeeds.
            InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            interstitialAd = null;
                            AdUtils.onInterstitialLoadFailed(EntryDetailActivity.this);
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAdInstance) {
                            interstitialAd = interstitialAdInstance;
                            AdUtils.onInterstitialLoaded(EntryDetailActivity.this);
                        }
                    });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_entry_detail;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 1000 and 1500 refresh the fragment; every code still reaches super
        // afterwards.
        if (requestCode == 1000 || requestCode == 1500) {
            ShareSourceFragment fragment = (ShareSourceFragment) getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
            // A fragment that is found but no longer added is skipped.
            if (fragment != null && fragment.isAdded()) {
                fragment.refreshAfterResult();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppPreferences.unregisterListener(this, preferenceChangeListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 400 is forwarded, and the outcome is read from the first grant result
        // alone.
        if (requestCode == 400) {
            ShareSourceFragment fragment = (ShareSourceFragment) getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
            // An empty grantResults array, as for an interrupted request, is reported to the
            // fragment as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate; the image URL is restored from
        // "image_url", not from the intent's "entry_image_url".
        outState.putInt("id", categoryId);
        outState.putBoolean("is_category", isCategory);
        outState.putInt("entry_id", entryId);
        outState.putString("image_url", imageUrl);
        outState.putBoolean("is_go_home", isGoHome);
    }
}
