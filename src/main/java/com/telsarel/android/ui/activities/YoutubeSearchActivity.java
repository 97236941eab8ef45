/*
 * Screen that hosts the YouTube search fragment under a toolbar with up navigation. onCreate
 * applies the theme, sets up the action bar and adds the fragment only on a fresh start. The
 * options menu wires the search view and offers a player-mode picker and the YouTube terms dialog.
 */
package com.telsarel.android.ui.activities;

import app.ui.LegalDocsDialog;
import app.ui.YoutubeSearchFragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import wrapper.ActivityUtils;
import wrapper.AppPreferences;

import com.telsarel.android.R;

import app.ui.callbacks.PlayerModeSelectionListener;

public class YoutubeSearchActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Finishing ends with finishWithAnimation's fade.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.finishWithAnimation(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the views inflate with
        // it.
        ActivityUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // Hides the title while keeping the up arrow.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            final YoutubeSearchFragment fragment = new YoutubeSearchFragment();

            transaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When the search item is absent from the menu, the search view setup is skipped.
        final MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            ActivityUtils.setupSearchView(this, item);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_player_options) {
            // The player mode preference is stored as a string of digits; a stored "2" marks the
            // third entry as checked. A non-numeric value makes parseInt throw
            // NumberFormatException.
            int index = Integer.parseInt(AppPreferences.getPlayerMode(this));

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.youtube_player_options);
            // The listener receives the activity and the currently checked index.
            builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_youtube_player_modes_entries), index, new PlayerModeSelectionListener(this, index));
            builder.show();

            return true;
        } else if (id == R.id.menu_youtube_terms) {
            // Show the YouTube terms of service
            LegalDocsDialog.newInstance(false)
                    .show(getSupportFragmentManager(), "legalDocsFragment");
            return true;
        }

        // Any item not handled above goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
