package com.telsarel.android.ui.activities;

import android.os.Bundle;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.callbacks.DelegatePreferenceActivity;
import wrapper.ActivityUtils;

/**
 * The settings screen: the preferences of res/xml/preferences.xml under the app's toolbar. The
 * feed languages to choose from are those of the feeds file (the remote one, else the bundled
 * default_feeds.json), the same the feed list's language dialog offers.
 */
public class SettingsActivity extends DelegatePreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_settings);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        addPreferencesFromResource(R.xml.preferences);

        ListPreference language = (ListPreference) findPreference("feeds_language_code");
        try {
            String json = FirebaseRemoteConfig.getInstance().getString("default_feeds_json");
            if (TextUtils.isEmpty(json)) {
                json = ActivityUtils.readAsset(this, "default_feeds.json");
            }
            JSONArray languages = new JSONObject(json).getJSONArray("defaults");
            String[] names = new String[languages.length()];
            String[] ids = new String[languages.length()];
            for (int i = 0; i < languages.length(); i++) {
                ids[i] = languages.getJSONObject(i).getString("id");
                names[i] = languages.getJSONObject(i).optString("name", ids[i]);
            }
            language.setEntries(names);
            language.setEntryValues(ids);
        } catch (Exception e) {
            // no readable feeds file: no language to choose
            language.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
