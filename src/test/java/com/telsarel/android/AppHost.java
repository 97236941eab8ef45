package com.telsarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.telsarel.android.db.AppDatabase;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import youtube.YoutubeDataApiServer;

/**
 * The host's part that Robolectric leaves out: the manifest's start-up providers (WorkManager,
 * Facebook, Picasso, the process lifecycle) and running queued work; and, between tests, dropping the
 * process-wide singletons a device would lose with its process. It also serves the sample feeds
 * of stubs/feeds and the YouTube Data API stand-in on 127.0.0.1 and points the app's settings at
 * them, so nothing leaves this machine.
 */
public final class AppHost {

    private static HttpServer feedServer;
    private static YoutubeDataApiServer youtubeServer;
    private static ExecutorService workExecutor;

    private AppHost() {
    }

    public static void start() throws Exception {
        feedServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        feedServer.createContext("/feeds/", exchange -> {
            Path file = Paths.get("stubs", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        feedServer.start();
        youtubeServer = YoutubeDataApiServer.start(null);
        String base = "http://127.0.0.1:" + feedServer.getAddress().getPort() + "/feeds";
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        remote.setValue("default_feeds_json", new String(Files.readAllBytes(Paths.get("stubs/feeds/default_feeds.json")),
                StandardCharsets.UTF_8).replace("BASE", base));
        remote.setValue("youtube_api_base_url", youtubeServer.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration.Builder().setDefaultProcessName(context.getPackageName())
                .setExecutor(workExecutor = Executors.newSingleThreadExecutor()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.telsarel.android.FacebookInitProvider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telsarel.android.com.squareup.picasso");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.telsarel.android.lifecycle-process");
    }

    /** Runs the main thread's queued work until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public static void stop() throws Exception {
        feedServer.stop(0);
        youtubeServer.stop();
        FirebaseRemoteConfig.getInstance().setValue("default_feeds_json", null);
        FirebaseRemoteConfig.getInstance().setValue("youtube_api_base_url", null);
        // work still running would reopen the database of this test in the next one
        workExecutor.shutdown();
        workExecutor.awaitTermination(20, TimeUnit.SECONDS);
        WorkManagerImpl.setDelegate(null);
        FacebookSdk.applicationContext = null;
        Trackers.setInstance(null); // constraint trackers bound to this test's connectivity
        if (AppDatabase.INSTANCE != null) {
            AppDatabase.INSTANCE.close();
            AppDatabase.INSTANCE = null;
        }
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // the view models' factory keeps the first Application it was given
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }
}
