// Stand-in for the YouTube Android Player API's YouTubePlayer (the player is a service of the
// YouTube app on a device and cannot be had here).
package d8;

/** A player initialized in a {@link YouTubePlayerView}. */
public interface YouTubePlayer {

    /** What initializes players: the {@link YouTubePlayerView}. */
    interface Provider {
    }

    /** Told the outcome of an initialization. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Told when the player enters or leaves fullscreen; a listener overrides what it reacts to. */
    interface OnFullscreenListener {
        default void onFullscreen(boolean fullscreen) {
        }
    }

    /** Told of playback events; a listener overrides the events it reacts to. */
    interface PlaybackEventListener {
        default void onBuffering(boolean buffering) {
        }

        default void onPlaying() {
        }
    }

    /** How much of the player's controls is shown. */
    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }
}
