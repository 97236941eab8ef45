package com.telsarel.android.db;

import android.content.Context;

import androidx.lifecycle.u_2;

import common.DataSource;

import dao.CategoryDao;
import dao.EntryDao;
import dao.FeedDao;
import dao.MediaDao;
import dao.SettingsDao;
import dao.SubscriptionDao;
import dao.TagDao;

import data.DatabaseCallback;

import java.util.ArrayList;

import l2.s_2;
import l2.t_2;

/**
 * Database shared across the process, built once under a lock on the class.
 */
public abstract class AppDatabase extends t_2 {

    private static final String DATABASE_NAME = "myApp_v12.db";
    public static AppDatabase INSTANCE;
    public final u_2<Boolean> databaseExists = new u_2<>();

    /**
     * Only the dataSource from the first call reaches the callback, and later arguments are
     * ignored. The application context is used so the instance holds no activity.
     */
    public static AppDatabase getInstance(final Context context, final DataSource dataSource) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    Context appContext = context.getApplicationContext();
                    t_2.a_2 builder = s_2.a(appContext, AppDatabase.class, DATABASE_NAME);
                    DatabaseCallback callback = new DatabaseCallback(dataSource, appContext);
                    if (builder.d == null) {
                        builder.d = new ArrayList<>();
                    }
                    builder.d.add(callback);
                    INSTANCE = (AppDatabase) builder.b();
                    // The value is posted only when the file is present; otherwise this method
                    // never sets it.
                    if (context.getApplicationContext().getDatabasePath(DATABASE_NAME).exists()) {
                        INSTANCE.databaseExists.i(true);
                    }
                }
            }
        }
        return INSTANCE;
    }

    public abstract FeedDao getFeedDao();
    public abstract EntryDao getEntryDao();
    public abstract SubscriptionDao getSubscriptionDao();
    public abstract CategoryDao getCategoryDao();
    public abstract TagDao getTagDao();
    public abstract MediaDao getMediaDao();
    public abstract SettingsDao getSettingsDao();
}
