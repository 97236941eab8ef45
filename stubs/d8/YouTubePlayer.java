// Stand-in for the YouTube Android Player API's YouTubePlayer (the player is a service of the
// YouTube app on a device and cannot be had here).
package d8;

/** A player initialized in a {@link YouTubePlayerView}. */
public interface YouTubePlayer {
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        default void onFullscreen(boolean fullscreen) {
        }
    }

    interface PlaybackEventListener {
        default void onBuffering(boolean buffering) {
        }

        default void onPlaying() {
        }
    }

    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }
}
