/*
 * Handles a choice in a language picker shown by FeedListFragment. position is the index already
 * selected, and languages holds the code shown at each index. Picking the current index cancels
 * the dialog. Any other pick stores the code under "feeds_language_code" in the default
 * preferences, sets it as the "feeds_language" analytics user property, and dismisses the dialog.
 * Each step catches its own exceptions, so the dialog is dismissed even if saving fails.
 */
package app.ui;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public final class LanguageDialogClickListener implements DialogInterface.OnClickListener {
    public final FeedListFragment fragment;
    public final int position;
    /**
     * A raw List; each element is cast to String on use, so a non-string element would throw
     * ClassCastException outside the try blocks.
     */
    public final List languages;

    public LanguageDialogClickListener(FeedListFragment fragment, int position, List languages) {
        this.fragment = fragment;
        this.position = position;
        this.languages = languages;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // cancel, unlike dismiss, also fires the dialog's cancel listener.
        if (position == which) {
            dialogInterface.cancel();
        } else {
            // save the chosen feeds language
            final FragmentActivity activity = fragment.getActivity();
            final String languageCode = (String) languages.get(which);
            try {
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("feeds_language_code", languageCode).apply();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            final FragmentActivity analyticsActivity = fragment.getActivity();
            final String language = (String) languages.get(which);
            try {
                FirebaseAnalytics.getInstance(analyticsActivity).setUserProperty("feeds_language", language);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dialogInterface.dismiss();
        }
    }
}
