package com.telsarel.android.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.telsarel.android.R;

import app.ui.PlayerFragment;

import wrapper.ActivityUtils;

/**
 * Online radio screen, opened from the drawer (first station) or from the radio notification,
 * whose STATION_ID extra names the station playing. It hosts one PlayerFragment.
 */
public class RadioPlayerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_player);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt(PlayerFragment.ARG_STATION_ID, getIntent().getIntExtra("STATION_ID", 0));
            PlayerFragment fragment = new PlayerFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.player_container, fragment)
                    .commit();
        }
    }
}
