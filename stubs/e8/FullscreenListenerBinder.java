// Stand-in for the YouTube Android Player API's binder that carries the player service's
// fullscreen events to the app's listener.
package e8;

import d8.YouTubePlayer;

/** Hands the service's fullscreen events to a {@link YouTubePlayer.OnFullscreenListener}. */
public final class FullscreenListenerBinder {
    private final PlayerProxy player;
    private final YouTubePlayer.OnFullscreenListener listener;

    public FullscreenListenerBinder(PlayerProxy player, YouTubePlayer.OnFullscreenListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public void onFullscreen(final boolean fullscreen) {
        player.deliver(() -> listener.onFullscreen(fullscreen));
    }
}
