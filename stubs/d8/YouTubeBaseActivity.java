// Stand-in for the YouTube Android Player API's YouTubeBaseActivity, the activity a
// YouTubePlayerView must live in.
package d8;

import android.app.Activity;
import android.os.Bundle;

/** Initializes its {@link YouTubePlayerView}s and keeps their player's state across re-creation. */
public class YouTubeBaseActivity extends Activity {
    private static final String KEY_PLAYER_VIEW_STATE = "YouTubeBaseActivity.KEY_PLAYER_VIEW_STATE";

    private Bundle playerState;
    private YouTubePlayerView playerView;

    final YouTubePlayerView.Initializer initializer = (view, developerKey, listener) -> {
        playerView = view;
        view.initialize(developerKey, listener, playerState);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerState = savedInstanceState != null ? savedInstanceState.getBundle(KEY_PLAYER_VIEW_STATE) : null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playerView != null && playerView.player != null) {
            outState.putBundle(KEY_PLAYER_VIEW_STATE, playerView.player.service.saveState());
        }
    }
}
