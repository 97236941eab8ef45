package com.telsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.telsarel.android.ui.activities.EntrySearchActivity;

import dao.EntryDao;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import model.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        FirebaseRemoteConfig.getInstance().setValue("app_version_code", null);
        AppHost.stop();
    }

    static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static Entry entry(String link, boolean bookmarked, boolean hidden) {
        return new Entry(0, 1, link, "", "", "", link, "", null, null, false, bookmarked, hidden);
    }

    @Test
    public void openedPushWithLaunchUrlGoesThroughSplashToTheUrlAfterTheLaunchIsReset() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("items_storage_limit", "2").putBoolean("is_search", true)
                .putInt("selected_nav_item", R.id.nav_bookmarks).commit();
        EntryDao dao = app.getRepository().database.entryDao();
        offMain(() -> dao.insertAll(Arrays.asList(entry("old", false, false), entry("saved", true, false),
                entry("new", false, true))));

        assertTrue(OneSignal.open(new OSNotification("n1", "T", "B", null, null, "https://n.test/a", null)));
        Intent toSplash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), toSplash.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, toSplash).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("https://n.test/a", next[0].getDataString());
        assertTrue(splash.isFinishing());

        List<WorkInfo> periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodic_refresh_work_name").get();
        assertEquals(1, periodic.size());
        assertTrue(periodic.get(0).getTags().contains("tag_periodic_refresh_work"));
        assertFalse(prefs.getBoolean("is_search", true));
        assertEquals(R.id.nav_all_items, prefs.getInt("selected_nav_item", 0));
        // storage limit 2 keeps the bookmarked and the newest entry; the hidden one shows again
        assertTrue(AppHost.runUntil(() -> {
            try {
                return offMain(dao::getAllIds).size() == 2;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000));
        assertEquals(0, (int) offMain(() -> dao.countByLink(1, "old")));
        assertFalse(offMain(() -> dao.getByLink(1, "new")).isHidden);
    }

    @Test
    public void newerRemoteVersionDialogOpensTheStoreOrClosesTheScreen() {
        FirebaseRemoteConfig.getInstance().setValue("app_version_code", "13");
        EntrySearchActivity activity = Robolectric.buildActivity(EntrySearchActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.telsarel.android", shadowOf(activity).getNextStartedActivity().getDataString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
