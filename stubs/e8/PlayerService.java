// Stand-in for the YouTube app's player service as the YouTube Android Player API reaches it
// (the calls that would cross into the YouTube app). It records what it is told and calls the
// listeners back as a player would.
package e8;

import android.os.Bundle;
import android.os.RemoteException;

import d8.YouTubePlayer;

/** The player behind a {@link PlayerProxy}; its fields hold what it was told. */
public final class PlayerService {
    private static final String KEY_VIDEO_ID = "video_id";

    public final String developerKey;
    public FullscreenListenerBinder fullscreenListener;
    public PlaybackListenerBinder playbackListener;
    public String videoId;
    public int startMillis;
    public YouTubePlayer.PlayerStyle playerStyle = YouTubePlayer.PlayerStyle.DEFAULT;
    public boolean fullscreen;
    public int fullscreenControlFlags;

    /** A player for {@code developerKey}, holding the video of {@code savedState} if not null. */
    public PlayerService(String developerKey, Bundle savedState) {
        this.developerKey = developerKey;
        if (savedState != null) {
            videoId = savedState.getString(KEY_VIDEO_ID);
        }
    }

    /** The state a re-created player continues from. */
    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putString(KEY_VIDEO_ID, videoId);
        return state;
    }

    public void setFullscreenListener(FullscreenListenerBinder listener) throws RemoteException {
        fullscreenListener = listener;
    }

    public void setPlaybackListener(PlaybackListenerBinder listener) throws RemoteException {
        playbackListener = listener;
    }

    /** Loads the video and starts it: buffering, then playing. */
    public void loadVideo(String videoId, int startMillis) throws RemoteException {
        this.videoId = videoId;
        this.startMillis = startMillis;
        if (playbackListener != null) {
            playbackListener.onBuffering(true);
            playbackListener.onBuffering(false);
            playbackListener.onPlaying();
        }
    }

    /** Enters or leaves fullscreen, telling the fullscreen listener when that changes. */
    public void setFullscreen(boolean fullscreen) throws RemoteException {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    public void setFullscreenControlFlags(int flags) throws RemoteException {
        fullscreenControlFlags = flags;
    }

    public void setPlayerStyle(YouTubePlayer.PlayerStyle style) throws RemoteException {
        playerStyle = style;
    }
}
