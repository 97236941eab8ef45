package wrapper;

import android.content.Context;
import android.media.AudioManager;

public final class VolumeControl {
    private VolumeControl() {
    }

    public static void adjustVolume(Context context, boolean up, boolean showUi) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }
}
