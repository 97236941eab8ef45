/*
 * Preference screen that hands its content views, menu inflater, title and lifecycle events to a
 * lazily created AppCompatDelegate, which lets a framework PreferenceActivity carry a support
 * toolbar. onCreate sets the settings layout through the delegate and installs the toolbar as the
 * action bar when the layout has one. Each forwarded lifecycle call runs the framework callback
 * first and the delegate's second.
 */
package app.ui.callbacks;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.telsarel.android.R;

/**
 * Preference screen that routes its lifecycle and content calls through a delegate so it can host a Toolbar.
 */
public abstract class DelegatePreferenceActivity extends PreferenceActivity {

    /**
     * Created on first use by getDelegate; read it through that method so that it is never null.
     */
    public AppCompatDelegate delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view factory and the delegate's onCreate have to come before super.onCreate, because
        // AppCompatDelegate needs its factory installed before any view is inflated.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This goes through the overridden setContentView, so the delegate places the layout.
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
        }
    }


    public final AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // With a null callback, the delegate reports action mode events to no one.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the delegate's toolbar title in step with the activity title.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The content setters skip PreferenceActivity and go to the delegate, so the delegate owns
        // the content frame.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

}
