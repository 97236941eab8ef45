/*
 * Full-screen activity that plays one video through a YouTubePlayerView created in onCreate; the
 * video id arrives in the intent's "video_id" extra. onCreate starts initialization with the
 * stored API key. The player then calls back one of two methods. onInitializationSuccess registers
 * this activity for fullscreen and playback events, applies the orientation mode and player style,
 * and loads the video. onInitializationFailure offers a recovery dialog or shows an error, and a
 * recovery action launched with request code 2000 comes back through onActivityResult, which
 * starts initialization again. The player stored on success is shared with onConfigurationChanged,
 * which toggles fullscreen as the device rotates.
 */
package com.telsarel.android.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import wrapper.ActivityUtils;
import wrapper.VolumeControl;

import d8.YouTubeBaseActivity;
import d8.YouTubeInitializationResult;
import d8.YouTubePlayer;
import d8.YouTubePlayerView;

import e.Checks;
import e.MapUtils;

import e8.FullscreenListenerBinder;
import e8.PlaybackListenerBinder;
import e8.PlayerProxy;
import e8.SearchFragment;

import r2.WrappedException;

import java.util.HashMap;
import java.util.Locale;

import settings.AppSettings;

import enums.OrientationModeMapper;

public class YoutubePlayerActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlaybackEventListener {

    // Request code that stops further retries when it comes back in onActivityResult.
    private static final int ACTIVITY_RESULT_INCOMPATIBLE_APP_VERSION = 1500;

    /**
     * Set from the intent in onCreate and passed unchanged to loadVideo; it is null when the extra
     * is missing.
     */
    public String videoId;
    public YouTubePlayerView playerView;
    /**
     * Null until onInitializationSuccess stores it, so code that can run earlier, such as
     * onConfigurationChanged, checks for null first.
     */
    public YouTubePlayer player;
    /**
     * Read by the switch in onInitializationSuccess; onCreate fills in DEFAULT when nothing set
     * it, since a switch on null would throw.
     */
    public YouTubePlayer.PlayerStyle playerStyle;
    /**
     * onCreate replaces zero with 1; both onInitializationSuccess and onConfigurationChanged turn
     * the value into a switch index through OrientationModeMapper.
     */
    public int orientationMode;
    /**
     * Starts true and becomes false once a result comes back with the incompatible-version request
     * code.
     */
    public boolean canRetry = true;

    @Override
    public void onInitializationFailure(final YouTubePlayer.Provider provider, final YouTubeInitializationResult result) {
        // Only a missing, disabled or outdated service counts as recoverable and gets a dialog;
        // every other result gets a plain error message.
        boolean recoverable;
        switch (result) {
            case SERVICE_MISSING:
            case SERVICE_DISABLED:
            case SERVICE_VERSION_UPDATE_REQUIRED:
                recoverable = true;
                break;

            default:
                recoverable = false;
        }

        if (recoverable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            Intent intent = null;
            switch (result) {
                case SERVICE_MISSING:
                case SERVICE_VERSION_UPDATE_REQUIRED: {
                    // Opens the Play Store listing for the package from getAppPackage, passed as
                    // the "id" query parameter, and limits the intent to the Play Store app.
                    String packageName = SearchFragment.getAppPackage(this);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(SearchFragment.PLAY_STORE_URI.buildUpon().appendQueryParameter("id", packageName).build());
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    break;
                }

                case SERVICE_DISABLED: {
                    String packageName = SearchFragment.getAppPackage(this);

                    // A disabled app sends the user to its system details screen instead,
                    // addressed by a package: URI.
                    Uri uri = Uri.fromParts("package", packageName, null /* fragment */);
                    intent =
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(uri);
                    break;
                }

                default:
                    break;
            }


            // Request code 2000 must match the check in onActivityResult, which retries
            // initialization when the user comes back.
            YouTubeInitializationResult.RecoveryAction recoveryAction =
                    new YouTubeInitializationResult.RecoveryAction(this, intent, 2000);


            final Locale locale;
            Resources resources = getResources();
            // Falls back to the default locale when the resources, their configuration or its
            // locale is missing.
            if (resources != null && resources.getConfiguration() != null && resources.getConfiguration().locale != null) {
                locale = resources.getConfiguration().locale;
            } else {
                locale = Locale.getDefault();
            }

            // Each key read below gets English text first, before the locale lookups run.
            final HashMap<String, String> map = new HashMap<>();
            map.put("error_initializing_player", "An error occurred while initializing the YouTube player.");
            map.put("get_youtube_app_title", "Get YouTube App");
            map.put("get_youtube_app_text", "This app won't run without the YouTube App, which is missing from your device");
            map.put("get_youtube_app_action", "Get YouTube App");
            map.put("enable_youtube_app_title", "Enable YouTube App");
            map.put("enable_youtube_app_text", "This app won't work unless you enable the YouTube App.");
            map.put("enable_youtube_app_action", "Enable YouTube App");
            map.put("update_youtube_app_title", "Update YouTube App");
            map.put("update_youtube_app_text", "This app won't work unless you update the YouTube App.");
            map.put("update_youtube_app_action", "Update YouTube App");

            // Localize the entries for the language, then for language and country
            MapUtils.addLocaleEntries(map, locale.getLanguage());
            // For a locale of French in Canada, the two calls use "fr" and then "fr_CA".
            MapUtils.addLocaleEntries(map, locale.getLanguage() + "_" + locale.getCountry());

            final String YTP_ERROR_INITIALIZING_PLAYER = map.get("error_initializing_player");
            final String YTP_GET_YOUTUBE_APP_TITLE = map.get("get_youtube_app_title");
            final String YTP_GET_YOUTUBE_APP_TEXT = map.get("get_youtube_app_text");
            final String YTP_GET_YOUTUBE_APP_ACTION = map.get("get_youtube_app_action");
            final String YTP_ENABLE_YOUTUBE_APP_TITLE = map.get("enable_youtube_app_title");
            final String YTP_ENABLE_YOUTUBE_APP_TEXT = map.get("enable_youtube_app_text");
            final String YTP_ENABLE_YOUTUBE_APP_ACTION = map.get("enable_youtube_app_action");
            final String YTP_UPDATE_YOUTUBE_APP_TITLE = map.get("update_youtube_app_title");
            final String YTP_UPDATE_YOUTUBE_APP_TEXT = map.get("update_youtube_app_text");
            final String YTP_UPDATE_YOUTUBE_APP_ACTION = map.get("update_youtube_app_action");

            // Title, message and button label come from the key group that matches the result, and
            // the button runs the recovery action built above.
            switch (result) {
                case SERVICE_MISSING:
                    builder
                            .setTitle(YTP_GET_YOUTUBE_APP_TITLE)
                            .setMessage(YTP_GET_YOUTUBE_APP_TEXT)
                            .setPositiveButton(YTP_GET_YOUTUBE_APP_ACTION, recoveryAction);
                    break;

                case SERVICE_VERSION_UPDATE_REQUIRED:
                    builder
                            .setTitle(YTP_UPDATE_YOUTUBE_APP_TITLE)
                            .setMessage(YTP_UPDATE_YOUTUBE_APP_TEXT)
                            .setPositiveButton(YTP_UPDATE_YOUTUBE_APP_ACTION, recoveryAction);
                    break;

                case SERVICE_DISABLED:
                    builder
                            .setTitle(YTP_ENABLE_YOUTUBE_APP_TITLE)
                            .setMessage(YTP_ENABLE_YOUTUBE_APP_TEXT)
                            .setPositiveButton(YTP_ENABLE_YOUTUBE_APP_ACTION, recoveryAction);
                    break;

                default:
                    throw new IllegalArgumentException("Unexpected errorReason: " + result.name());
            }

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // result.toString() puts the failing result into the message.
            final String message = String.format("There was an error initializing the YouTubePlayer (%s)", result.toString());
            ActivityUtils.showErrorMessage(this, message, true);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer player, final boolean wasRestored) {
        this.player = player;
        // The cast assumes the player handed in is a PlayerProxy; its service field carries the
        // remote calls below.
        PlayerProxy proxy = (PlayerProxy) player;

        // Register this activity for fullscreen and playback events
        try {
            // RemoteException is checked, so each remote call wraps it in WrappedException and
            // rethrows rather than going on with a partly configured player.
            proxy.service.setFullscreenListener(new FullscreenListenerBinder(proxy, this));
        } catch (RemoteException e) {
            throw new WrappedException(e);
        }
        try {
            proxy.service.setPlaybackListener(new PlaybackListenerBinder(proxy, this));
        } catch (RemoteException e) {
            throw new WrappedException(e);
        }


        // Index 0 leaves fullscreen off, and index 1 enters fullscreen without locking
        // orientation. Indexes 2 and 3 lock landscape or portrait before entering fullscreen and
        // pass 10 rather than 15 as control flags. Any other index skips all of this.
        int index = OrientationModeMapper.toIndex(orientationMode);
        switch (index) {
            case 0:
                proxy.setFullscreenControlFlags(15);
                break;

            case 1:
                proxy.setFullscreenControlFlags(15);
                proxy.setFullscreen(true);
                break;

            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                proxy.setFullscreenControlFlags(10);
                proxy.setFullscreen(true);
                break;

            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                proxy.setFullscreenControlFlags(10);
                proxy.setFullscreen(true);
                break;
        }

        // CHROMELESS and MINIMAL are passed through; DEFAULT and any other style use the default
        // style.
        switch (playerStyle) {
            case CHROMELESS:
                proxy.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                break;

            case MINIMAL:
                proxy.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                break;

            case DEFAULT:
            default:
                proxy.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                break;
        }

        // No load call is made for a restored player, so the video is loaded, starting at 0, only
        // on a fresh initialization.
        if (!wasRestored) {
            try {
                proxy.service.loadVideo(videoId, 0);
            } catch (RemoteException e) {
                throw new WrappedException(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000 is the request code given to RecoveryAction in onInitializationFailure; the same
        // key check and initialize call as in onCreate run again, with this activity as listener.
        if (requestCode == 2000) {
            // Retry initializing the player after the recovery action
            String apiKey = AppSettings.getApiKey();
            Checks.checkNotEmpty(apiKey, "Developer key cannot be null or empty");
            playerView.initializer.initialize(playerView, apiKey, this);
        } else {
            // Apart from 1500, any other request code is ignored.
            if (requestCode == ACTIVITY_RESULT_INCOMPATIBLE_APP_VERSION) {
                canRetry = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Read before initialization starts, because onInitializationSuccess passes it to
        // loadVideo.
        videoId = intent.getStringExtra("video_id");

        if (playerStyle == null) {
            playerStyle = YouTubePlayer.PlayerStyle.DEFAULT;
        }

        // 0 is the int default, so a mode never set before onCreate becomes 1.
        if (orientationMode == 0) {
            orientationMode = 1;
        }

        // create a player view programmatically
        playerView = new YouTubePlayerView(this);
        // Initializing video player with developer key
        String apiKey = AppSettings.getApiKey();
        Checks.checkNotEmpty(apiKey, "Developer key cannot be null or empty");
        // Passing this activity as listener routes the outcome to onInitializationSuccess or
        // onInitializationFailure.
        playerView.initializer.initialize(playerView, apiKey, this);
        // setting player view to full screen
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // addContentView adds the player view filling the window without replacing existing
        // content.
        addContentView(playerView, params);
        // set the background to black
        playerView.setBackgroundResource(android.R.color.black);


        // Hides the status bar; onKeyDown sets the same flag again after each volume key.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed by returning true, so super.onKeyDown never sees them; the
        // first boolean is true for up and false for down.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            VolumeControl.adjustVolume(this, true, true);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            VolumeControl.adjustVolume(this, false, true);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so finishing uses ActivityUtils' animation.
        ActivityUtils.finishWithAnimation(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only indexes 0 and 1, which do not lock orientation, follow rotation: landscape turns
        // fullscreen on and portrait turns it off. For example, index 1 rotated to portrait leaves
        // fullscreen. Indexes 2 and 3 keep their locked state.
        int index = OrientationModeMapper.toIndex(orientationMode);
        switch (index) {
            case 0:
            case 1:
                switch (newConfig.orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE: {
                        // Before onInitializationSuccess there is no player, so the rotation
                        // changes nothing.
                        if (player != null) {
                            ((PlayerProxy) player).setFullscreen(true);
                        }
                        break;
                    }
                    case Configuration.ORIENTATION_PORTRAIT: {
                        if (player != null) {
                            ((PlayerProxy) player).setFullscreen(false);
                        }
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume to ActivityUtils after the default handling.
        ActivityUtils.trackResume(this);
    }
}
