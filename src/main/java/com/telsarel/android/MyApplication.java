/*
 * Sets up process-wide state at startup. It registers AppLifecycleObserver on the process
 * lifecycle so the foreground flag follows the whole app. It creates the DataSource that
 * getRepository passes to AppDatabase, calls AppInitializer.init and MobileAds.initialize, and
 * configures OneSignal with the app id and a NotificationOpenHandler. The handler forwards a
 * non-empty launch URL to SplashScreen, which opens it.
 */
package com.telsarel.android;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;

import com.onesignal.OneSignal;
import com.telsarel.android.db.AppDatabase;

import common.AppInitializer;
import common.DataSource;

import data.AppComponent;

public class MyApplication extends Application {

    public DataSource dataSource;

    public AppComponent getRepository() {
        // AppDatabase.getInstance only reads dataSource when it first builds the database, so a
        // call before onCreate assigns dataSource would build it with null.
        return AppComponent.getInstance(AppDatabase.getInstance(this, dataSource));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLifecycleObserver lifecycleObserver = new AppLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        dataSource = new DataSource();
        AppInitializer.init(this);
        MobileAds.initialize(this);
        OneSignal.A(this);
        OneSignal.Q(getString(R.string.onesignal_app_id));
        OneSignal.S(new NotificationOpenHandler());
        OneSignal.V(true);
    }

    public class NotificationOpenHandler implements OneSignal.u_2 {

        @Override
        public void a(OneSignal.t_2 result) {
            try {
                // Each link of the result chain is checked for null before the last a() yields the
                // URL; any exception is swallowed so nothing is thrown back into OneSignal.
                if (result!=null&&result.a()!=null&&result.a().c()!=null&&result.a().c().b()!=null) {
                    String launchURL = result.a().c().b().a();
                    if (!TextUtils.isEmpty(launchURL)) {
                        Intent intent = new Intent();
                        // An Application context has no task of its own, so starting an activity
                        // from it needs FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(MyApplication.this, SplashScreen.class);
                        intent.setAction("notification_action");
                        intent.putExtra("launchURL", launchURL);
                        startActivity(intent);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
