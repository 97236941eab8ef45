/*
 * Base activity that writes default preferences and, only when the MoPub SDK is not yet
 * initialized, starts it with a mediated network configuration and subscribes a consent listener,
 * which onDestroy later unsubscribes. A consent-dialog flag survives recreation through the
 * saved-state bundle. The activity handles the home and settings menu items. On every start it
 * initializes app settings and shows a non-cancelable dialog when a remote-config version code
 * exceeds 12.
 */
package com.telsarel.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media2.player.MoPubInitializationListener;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.telsarel.android.R;

import app.ui.callbacks.BaseActivityDialogListener;
import app.ui.callbacks.ConsentStatusListener;

import java.util.HashMap;

import settings.AppSettings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import wrapper.ActivityUtils;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set only by an activity that performs SDK initialization in onCreate, so it may stay null
     * and is null-checked before use.
     */
    public PersonalInfoManager personalInfoManager;
    public ConsentStatusChangeListener consentStatusListener;

    /**
     * Restored from the "ShowingConsentDialog" key in onCreate, written in onSaveInstanceState and
     * reset to false in onResume.
     */
    public boolean showingConsentDialog;

    public static final int DEFAULT_FLAG = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain false, defaults from R.xml.preferences are applied only if they were
        // never applied before, so values the user already set are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        if (savedInstanceState != null) {
            showingConsentDialog = savedInstanceState.getBoolean("ShowingConsentDialog");
        }

        // Only the activity that finds the SDK uninitialized creates and subscribes the listener;
        // later activities keep both fields null, and onDestroy then skips the unsubscribe.
        if (!MoPub.isSdkInitialized()) {
            //default option
            final HashMap<String, String> npaBundle = new HashMap<>();
            // Extra parameter map passed with the mediated network's adapter configuration.
            npaBundle.put("npa", "1");

            MoPub.initializeSdk(this, new SdkConfiguration.Builder(AppSettings
                    .getSdkAdUnitId())
                    .withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(),
                            npaBundle).build(),
                    new MoPubInitializationListener(this));
            consentStatusListener = new ConsentStatusListener(this);
            personalInfoManager = MoPub.getPersonalInformationManager();

            // When no manager is returned, the listener is created but never subscribed.
            if (personalInfoManager != null) {
                personalInfoManager.subscribeConsentStatusChangeListener(consentStatusListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (personalInfoManager != null && consentStatusListener != null) {
            // Unsubscribing before the reference is cleared stops consent changes from reaching a
            // destroyed activity.
            personalInfoManager.unsubscribeConsentStatusChangeListener(consentStatusListener);
        }
        consentStatusListener = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared on every resume, so a saved true value lasts only until the activity
        // is back in the foreground.
        if (showingConsentDialog) {
            showingConsentDialog = false;
        }

        ActivityUtils.trackResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ShowingConsentDialog", showingConsentDialog);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.menu_settings) {
            // A failure to launch settings is only logged, and the event still counts as handled.
            try {
                startActivity(new Intent(this, SettingsActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any initialization error is swallowed so the version check below still runs.
        try {
            //initialize app settings
            AppSettings.initialize(getApplicationContext());
        } catch (Exception ignored) {
        }

        // The remote double is truncated to int: 12.9 becomes 12 and shows no dialog, while 13.0
        // becomes 13 and does.
        int versionCode = (int) FirebaseRemoteConfig.getInstance().getDouble("app_version_code");

        if (versionCode > 12) {
            // The dialog cannot be dismissed by back or outside touch; the cancel button passes 0
            // and the download button passes 1 to BaseActivityDialogListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_new_version_title))
                    .setMessage(getString(R.string.dialog_new_version_message))
                    .setNegativeButton(android.R.string.cancel, new BaseActivityDialogListener(BaseActivity.this, 0))
                    .setPositiveButton(getString(R.string.dialog_new_version_download_button), new BaseActivityDialogListener(BaseActivity.this, 1))
                    .setCancelable(false);

            // Because this runs in onStart, the dialog reappears each time the activity returns to
            // the foreground while the condition holds.
            builder.show();
        }
    }
}
