// Stand-in for the YouTube Android Player API's binder that carries the player service's
// playback events to the app's listener.
package e8;

import d8.YouTubePlayer;

/** Hands the service's playback events to a {@link YouTubePlayer.PlaybackEventListener}. */
public final class PlaybackListenerBinder {
    private final PlayerProxy player;
    private final YouTubePlayer.PlaybackEventListener listener;

    public PlaybackListenerBinder(PlayerProxy player, YouTubePlayer.PlaybackEventListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public void onBuffering(final boolean buffering) {
        player.deliver(() -> listener.onBuffering(buffering));
    }

    public void onPlaying() {
        player.deliver(listener::onPlaying);
    }
}
