// Stand-in for the YouTube Android Player API's player implementation: the YouTubePlayer an
// initialization hands out, talking to the player service.
package e8;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import d8.YouTubePlayer;

import r2.WrappedException;

/** A {@link YouTubePlayer} driving its {@link #service}. */
public final class PlayerProxy implements YouTubePlayer {
    public final PlayerService service;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlayerProxy(PlayerService service) {
        this.service = service;
    }

    public void setFullscreenControlFlags(int flags) {
        try {
            service.setFullscreenControlFlags(flags);
        } catch (RemoteException e) {
            throw new WrappedException(e);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        try {
            service.setFullscreen(fullscreen);
        } catch (RemoteException e) {
            throw new WrappedException(e);
        }
    }

    public void setPlayerStyle(YouTubePlayer.PlayerStyle style) {
        try {
            service.setPlayerStyle(style);
        } catch (RemoteException e) {
            throw new WrappedException(e);
        }
    }

    /** Runs a listener event on the main thread, as the player's events arrive. */
    void deliver(Runnable event) {
        if (Looper.myLooper() == handler.getLooper()) {
            event.run();
        } else {
            handler.post(event);
        }
    }
}
