/*
 * Declares the Room database over the seven entity classes and hands out a single shared instance.
 * getInstance builds it once with a DatabaseCallback that receives the DataSource and application
 * context. It then records in databaseExists whether the database file was already on disk. The
 * abstract DAO getters are implemented by Room and used by the rest of the app through this
 * instance.
 */
package com.telsarel.android.db;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import common.DataSource;

import dao.CategoryDao;
import dao.EntryDao;
import dao.FeedDao;
import dao.MediaDao;
import dao.FeedGroupDao;
import dao.SearchItemDao;
import dao.VideoDetailDao;

import data.DatabaseCallback;

import model.CategoryItem;
import model.Entry;
import model.FeedGroup;
import model.FeedItem;
import model.MediaItem;
import model.SearchItem;
import model.VideoDetailEntity;

@Database(entities = {CategoryItem.class, FeedItem.class, Entry.class, SearchItem.class, FeedGroup.class,
        VideoDetailEntity.class, MediaItem.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "myApp_v12.db";
    // Volatile so the double-checked lock in getInstance never publishes a partly built instance
    // to another thread.
    public static volatile AppDatabase INSTANCE;
    public final MutableLiveData<Boolean> databaseExists = new MutableLiveData<>();

    // After the first build the arguments are ignored, including a different dataSource, because
    // only the null branch reads them.
    public static AppDatabase getInstance(final Context context, final DataSource dataSource) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    Context appContext = context.getApplicationContext();
                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(appContext, AppDatabase.class, DATABASE_NAME);
                    builder.addCallback(new DatabaseCallback(dataSource, appContext));
                    INSTANCE = builder.build();
                    // Room opens the file lazily, so right after build() this check sees only a
                    // file left by an earlier run. When no file is found, databaseExists is left
                    // without any value rather than set to false. postValue works from any thread.
                    if (context.getApplicationContext().getDatabasePath(DATABASE_NAME).exists()) {
                        INSTANCE.databaseExists.postValue(true);
                    }
                }
            }
        }
        return INSTANCE;
    }

    public abstract FeedDao feedDao();
    public abstract EntryDao entryDao();
    public abstract FeedGroupDao feedGroupDao();
    public abstract CategoryDao categoryDao();
    public abstract SearchItemDao searchItemDao();
    public abstract MediaDao mediaDao();
    public abstract VideoDetailDao videoDetailDao();
}
