/*
 * Handles incoming links. It shows its layout and passes the launch intent to DynamicLinkService
 * for resolution, then routes success or failure to DeepLinkResultHandler, which receives flag 0
 * for success and 1 for failure. getDataUrl exposes the raw VIEW URI string. openSplashScreen
 * replaces the whole task with SplashScreen, and it runs whenever the activity is restarted.
 */
package com.telsarel.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.telsarel.android.R;
import com.telsarel.android.SplashScreen;

import app.ui.callbacks.DeepLinkResultHandler;

import dynamiclinks.DynamicLinkService;

public class DeepLinkActivity extends BaseActivity {
    public static final int DEFAULT_FLAG2 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);

        // Both listeners are bound to this activity, so the Play services task drops them once the
        // activity stops before resolution finishes.
        DynamicLinkService.getInstance().resolve(getIntent())
                .addOnSuccessListener(this, new DeepLinkResultHandler(this, DEFAULT_FLAG2))
                .addOnFailureListener(this, new DeepLinkResultHandler(this, 1));

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A stopped and restarted activity does not resume the link flow; the app starts over from
        // the splash screen.
        openSplashScreen();
    }

    /**
     * return the data url
     *
     * @return String
     */
    public final String getDataUrl() {
        // Returns an empty string rather than null when the intent is missing, its action is not
        // ACTION_VIEW (compared ignoring case), or it has no URI.
        String dataUrl = "";
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String uriString = uri.toString();
                if (!TextUtils.isEmpty(uriString)) {
                    dataUrl = uriString;
                }
            }
        }
        return dataUrl;
    }

    public final void openSplashScreen() {
        Intent intent = new Intent();
        // CLEAR_TASK together with NEW_TASK empties the task, leaving the splash screen as its
        // only activity; finish() then ends this activity as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(DeepLinkActivity.this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
