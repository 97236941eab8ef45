/*
 * Runs one of two FeedListFragment menu actions, chosen by an integer code. Code 0 marks all
 * entries read in the database on whatever thread runs it, then posts a new instance with code 1
 * to the UI thread. Any other code flips the stored "view_mode" between "unread" and "all_entries"
 * and invalidates the options menu. So action 0 always ends by toggling the view mode as well.
 */
package app.ui;

import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.telsarel.android.MyApplication;

import wrapper.AppPreferences;

public final class MenuActionRunnable implements Runnable {
    public final int action;
    public final FeedListFragment fragment;

    public MenuActionRunnable(FeedListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Only 0 is a distinct case; every other value, including the 1 posted below, takes the
        // toggle branch.
        switch (action) {
            case 0: {
                // mark all entries as read, then continue on the UI thread
                if (fragment.getActivity() != null) {
                    try {
                        ((MyApplication) fragment.getActivity().getApplicationContext()).getRepository()
                                .database.entryDao().markAllAsRead();
                        fragment.getActivity().runOnUiThread(new MenuActionRunnable(fragment, 1));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return;
            }
            default: {
                // toggle between unread and all entries
                final String viewMode = AppPreferences.getViewMode(fragment.getActivity());
                final FragmentActivity activity = fragment.getActivity();
                // Any stored mode other than "unread", including null, becomes "unread"; "unread"
                // becomes "all_entries".
                final String newViewMode = "unread".equals(viewMode) ? "all_entries" : "unread";
                try {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("view_mode", newViewMode).apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (fragment.getActivity() != null) {
                    // Invalidating the menu makes the Activity prepare its options menu again, so
                    // the items can reflect the new mode.
                    fragment.getActivity().invalidateOptionsMenu();
                }
                return;
            }
        }
    }
}
