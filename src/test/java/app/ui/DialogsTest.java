/*
 * Shows the theme, share and link-share dialog fragments in a bare Robolectric activity and drives
 * them through their item grids. It checks what they save to preferences, copy to the clipboard or
 * hand to started activities. show commits a dialog, runs the main looper until it appears, and
 * returns the first GridView in its window. tap clicks a grid cell with a view made fresh by the
 * adapter.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.R;

import enums.ShareTarget;
import settings.AppSettings;
import wrapper.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private AppCompatActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Refreshes AppSettings from the new activity before any dialog reads them.
        AppSettings.refresh(activity);
    }

    private GridView show(DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // Without idling the main looper the fragment transaction has not run, and getDialog would
        // still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return find((ViewGroup) dialog.getDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order; returns the first GridView found, or null when the tree
     * holds none.
     */
    private static GridView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            GridView grid = child instanceof GridView ? (GridView) child
                    : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    private static void tap(GridView grid, int position) {
        // The position is also passed as the item id, so listeners see the same value for both.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void themeGridTicksTheCurrentThemeAndATapSavesTheChosenOne() {
        // commit writes synchronously, so the preference is in place before the dialog reads the
        // current theme.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("theme_app", "indigo").commit();
        ThemeDialogFragment dialog = new ThemeDialogFragment();
        GridView grid = show(dialog);

        // The grid offers twelve themes, and only the current one shows its tick icon: here
        // position 1 for indigo, and not position 0.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.icon).getVisibility());
        // Position 4 is the theme saved as red.
        tap(grid, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("red", PreferenceManager.getDefaultSharedPreferences(activity).getString("theme_app", ""));
        // Passes if the dialog is gone or merely hidden, since either means the tap dismissed it.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Test
    public void appShareGoesToTheShareSheetAndALongPressCopiesTheTargetsLabel() {
        ShareDialogFragment dialog = new ShareDialogFragment();
        // Only the second of the five bundle strings is set, as the text to share.
        dialog.setArguments(ActivityUtils.createShareBundle("", "Read the news: https://127.0.0.1/app", "", "", ""));
        GridView grid = show(dialog);

        // Grid positions follow ShareTarget ordinals. A long press copies the target's label to
        // the clipboard instead of sharing.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, ShareTarget.WHATSAPP.ordinal(), 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WhatsApp", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The plain share target starts a chooser that wraps the send intent in EXTRA_INTENT.
        tap(grid, ShareTarget.ANDROID.ordinal());
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject is filled in even though the bundle's first string is empty.
        assertEquals("Telsarel News", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Read the news: https://127.0.0.1/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withDynamicLinksOnTheLinkIsSharedAsADynamicLinkToTheAppLink() {
        // Turns dynamic links on through remote config; the finally block resets it to null so
        // later tests see the default.
        FirebaseRemoteConfig.getInstance().setValue("is_enable_dynamic_link", "true");
        try {
            // With the flag on, showShareDialog opens the link-share dialog under the tag
            // linkShareDialog, looked up below.
            ActivityUtils.showShareDialog(activity, activity.getSupportFragmentManager(), ActivityUtils.createShareBundle(
                    "A video", "https://youtu.be/x1", "", "https://youtu.be/x1", "telsarel-youtube"));
            shadowOf(Looper.getMainLooper()).idle();
            LinkShareDialogFragment dialog = (LinkShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("linkShareDialog");
            tap(find((ViewGroup) dialog.getDialog().getWindow().getDecorView()), ShareTarget.SMS.ordinal());
            shadowOf(Looper.getMainLooper()).idle();

            Intent sms = shadowOf(activity).getNextStartedActivity();
            assertEquals("smsto:", sms.getDataString());
            String body = sms.getStringExtra("sms_body");
            assertTrue(body, body.startsWith("A video\n"));
            // The SMS body is the title, a newline, then a URL whose link parameter is the fifth
            // bundle string followed by :// and the shared link.
            assertEquals("telsarel-youtube://https://youtu.be/x1",
                    Uri.parse(body.substring("A video\n".length())).getQueryParameter("link"));
        } finally {
            FirebaseRemoteConfig.getInstance().setValue("is_enable_dynamic_link", null);
        }
    }
}
