/*
 * Handles a tap in one of three single-choice dialogs, chosen by the owner type passed to the
 * constructor. The detail screen's dialog stores the tapped index as the font size. The search
 * activity's and tabs fragment's dialogs store it as the player mode through AppPreferences. Each
 * compares the tap with the position checked when the dialog opened, so tapping the current choice
 * writes nothing.
 */
package app.ui.callbacks;

import app.ui.YoutubeTabsFragment;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.telsarel.android.ui.activities.YoutubeSearchActivity;

import wrapper.AppPreferences;

public final class PlayerModeSelectionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    /**
     * The index that was checked when the dialog opened; onClick compares the tapped index i with
     * it.
     */
    public final int position;

    public PlayerModeSelectionListener(BannerAdActivity activity, int position) {
        this.kind = 0;
        this.owner = activity;
        this.position = position;
    }

    public PlayerModeSelectionListener(YoutubeSearchActivity activity, int position) {
        this.kind = 1;
        this.owner = activity;
        this.position = position;
    }

    public PlayerModeSelectionListener(YoutubeTabsFragment fragment, int position) {
        this.kind = 2;
        this.owner = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                BannerAdActivity activity = (BannerAdActivity) this.owner;
                if (this.position == i) {
                    // Picking the current size again cancels with no preference write.
                    dialogInterface.cancel();
                } else {
                    String value = String.valueOf(i);
                    try {
                        // The index is written as a string, which BannerAdActivity reads back with
                        // parseInt; for example, tapping the fourth entry stores "3".
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                .putString("entry_detail_font_size", value).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialogInterface.dismiss();
                }
                return;
            }
            case 1: {
                YoutubeSearchActivity activity = (YoutubeSearchActivity) this.owner;
                if (this.position != i) {
                    // The dialog is cancelled whether or not a new mode was saved.
                    AppPreferences.setPlayerMode(activity, String.valueOf(i));
                }
                dialogInterface.cancel();
                return;
            }
            default: {
                YoutubeTabsFragment fragment = (YoutubeTabsFragment) this.owner;
                if (this.position != i) {
                    AppPreferences.setPlayerMode(fragment.getActivity(), String.valueOf(i));
                }
                dialogInterface.cancel();
                return;
            }
        }
    }
}
