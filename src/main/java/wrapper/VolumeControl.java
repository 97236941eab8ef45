package wrapper;

import android.content.Context;
import android.media.AudioManager;

/** Changes the media volume, as the volume keys would. */
public final class VolumeControl {

    private VolumeControl() {
    }

    /**
     * Raises ({@code up}) or lowers the music stream's volume by one step, showing the system
     * volume panel when {@code showUi} is set.
     */
    public static void adjustVolume(Context context, boolean up, boolean showUi) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }
}
