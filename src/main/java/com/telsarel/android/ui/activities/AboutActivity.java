/*
 * Builds the about screen in onCreate and wires its rows to two dialogs and a feedback fragment.
 * The contact row and the contact dialog both read AppConfig.getContactEmail, one to decide
 * visibility and the other to split it into choices. Both dialogs hand their clicks to an
 * AboutDialogListener, built with different arguments for each.
 */
package com.telsarel.android.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.telsarel.android.MyApplication;
import com.telsarel.android.R;

import app.ui.FeedbackDialogFragment;
import app.ui.callbacks.AboutDialogListener;
import util.AppConfig;
import wrapper.ActivityUtils;

/**
 * The about screen: app name and version, the contact addresses to write to, the feedback dialog
 * and adding a feed of one's own.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so anything it changes on the activity
        // applies before the layout is inflated.
        ActivityUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.about_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow shown here is answered in onOptionsItemSelected through
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView version = findViewById(R.id.about_version);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // about_version is a format string filled with the version name of this package.
            version.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package can throw this checked exception; the version line
            // is then hidden rather than shown empty.
            version.setVisibility(View.GONE);
        }

        View contact = findViewById(R.id.about_contact);
        // With no address configured the row is hidden, so the dialog below can only open when
        // there is one.
        contact.setVisibility(TextUtils.isEmpty(AppConfig.getContactEmail()) ? View.GONE : View.VISIBLE);
        contact.setOnClickListener(v -> showContactDialog());
        findViewById(R.id.about_feedback).setOnClickListener(
                v -> new FeedbackDialogFragment().show(getSupportFragmentManager(), "feedback"));
        findViewById(R.id.about_add_feed).setOnClickListener(v -> showAddFeedDialog());
    }

    /** The contact addresses to choose from; the chosen one opens the mail app. */
    public void showContactDialog() {
        // Addresses are separated by ";", so a value of two addresses joined by ";" gives a
        // two-item dialog; the same array goes to the listener so a clicked index maps back to its
        // address.
        String[] emails = TextUtils.split(AppConfig.getContactEmail(), ";");
        new AlertDialog.Builder(this)
                .setTitle(R.string.about_contact)
                .setItems(emails, new AboutDialogListener(this, emails))
                .show();
    }

    /** Asks for a feed address; OK adds the feed in the background. */
    public void showAddFeedDialog() {
        AppCompatEditText input = new AppCompatEditText(this);
        // The URI variation asks for a keyboard suited to typing web addresses.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        input.setHint(R.string.about_add_feed_hint);
        input.setSingleLine();
        // 20 dp is converted to pixels and used as the left and right padding of the field inside
        // the dialog.
        int padding = ActivityUtils.dpToPx(this, 20);
        // The listener receives the input field itself, not its text, which is still empty at this
        // point; cancel has no listener and only dismisses.
        new AlertDialog.Builder(this)
                .setTitle(R.string.about_add_feed)
                .setView(input, padding, 0, padding, 0)
                .setPositiveButton(android.R.string.ok,
                        new AboutDialogListener(((MyApplication) getApplicationContext()).getRepository(), input))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up simply finishes this activity, returning to whichever screen opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
