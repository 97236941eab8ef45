// Stand-in for the YouTube Android Player API's YouTubePlayerView. No video is shown; the view is
// a plain frame, and initialization hands out a PlayerProxy whose service records what it is told.
package d8;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import e8.PlayerProxy;
import e8.PlayerService;

/** The view a player plays in; it must be created in a {@link YouTubeBaseActivity}. */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** What initializations report; a test chooses another result to reach the failure branches. */
    public static YouTubeInitializationResult initializationResult = YouTubeInitializationResult.SUCCESS;

    /** Starts initializing a view of its activity. */
    public interface Initializer {
        void initialize(YouTubePlayerView view, String developerKey, YouTubePlayer.OnInitializedListener listener);
    }

    public final Initializer initializer;
    PlayerProxy player;

    public YouTubePlayerView(Context context) {
        super(context);
        if (!(context instanceof YouTubeBaseActivity)) {
            throw new IllegalStateException("A YouTubePlayerView can only be created with an Activity which extends YouTubeBaseActivity as its context.");
        }
        initializer = ((YouTubeBaseActivity) context).initializer;
    }

    /**
     * Connects to the player service and reports the outcome to {@code listener} later on the main
     * thread, as the connection completes. A player made from {@code savedState} is a restored one.
     */
    void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener, final Bundle savedState) {
        final YouTubeInitializationResult result = initializationResult;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == YouTubeInitializationResult.SUCCESS) {
                player = new PlayerProxy(new PlayerService(developerKey, savedState));
                listener.onInitializationSuccess(this, player, savedState != null);
            } else {
                listener.onInitializationFailure(this, result);
            }
        });
    }
}
