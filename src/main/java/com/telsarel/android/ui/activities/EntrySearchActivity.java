/*
 * Hosts search: turns the toolbar into an up-enabled action bar without a title, adds a
 * SearchFragment to the content frame on first creation only, and wires the search menu item each
 * time the options menu is prepared. A back press finishes with the shared exit animation.
 */
package com.telsarel.android.ui.activities;

import app.ui.SearchFragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telsarel.android.R;

import wrapper.ActivityUtils;

public class EntrySearchActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.finishWithAnimation(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // After recreation the fragment manager restores SearchFragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = new SearchFragment();
            ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            ft.replace(R.id.content_frame, fragment, null);
            ft.commit();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The item may be absent from the menu; setupSearchView runs only when it exists, and
        // again on every menu preparation.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            ActivityUtils.setupSearchView(this, searchItem);
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
