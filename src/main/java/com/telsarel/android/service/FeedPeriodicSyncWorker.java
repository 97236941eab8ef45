/*
 * Refreshes feeds in the background and notifies about new entries. doWork loads the feeds of the
 * first category and fetches each one with OkHttp through fetchFeed. When that throws, it falls
 * back to a Jsoup download in fetchFeedFallback. Both pass parsed entries to saveEntries, which
 * inserts or updates rows, trims stored entries to a preference limit and returns the inserted
 * ids. The collected ids are reloaded and passed to showNewPostsNotification. SplashScreen
 * schedules the periodic runs, and enqueueOneTimeSync runs the worker once with a flag that allows
 * notifying in the foreground.
 */
package com.telsarel.android.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import wrapper.ActivityUtils;
import wrapper.HttpClients;
import wrapper.NotificationUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;
import com.telsarel.android.AppLifecycleObserver;
import com.telsarel.android.MyApplication;
import com.telsarel.android.R;
import com.telsarel.android.ui.activities.EntryDetailActivity;

import settings.AppSettings;

import data.AppComponent;

import org.jsoup.Jsoup;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

import app.media.RssParser;
import html.HtmlParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import model.CategoryItem;
import model.Entry;
import model.FeedItem;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;


public class FeedPeriodicSyncWorker extends Worker {

    /**
     * Set in the constructor and read by saveEntries for preferences and by the notification code.
     * doWork fills it from getApplicationContext if it is null.
     */
    public Context appContext;

    /**
     * Enqueues a single run under the unique name one_time. REPLACE cancels any pending or running
     * work of that name first. Exceptions are printed, not thrown.
     */
    public static void enqueueOneTimeSync(Context context) {
        try {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("is_onetime_work", true);
            Data inputData = new Data(dataMap);
            Data.toByteArrayInternal(inputData);
            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(FeedPeriodicSyncWorker.class);
            requestBuilder.setInputData(inputData);
            OneTimeWorkRequest request = requestBuilder.build();
            WorkManager.getInstance(context).beginUniqueWork("one_time", ExistingWorkPolicy.REPLACE, request).enqueue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            if (appContext == null) {
                appContext = getApplicationContext();
            }
            // Periodic requests carry no input data, so the default false marks a scheduled run.
            boolean isOneTimeWork = getInputData().getBoolean("is_onetime_work", false);
            OkHttpClient client = HttpClients.create(true, 15, 20);
            AppComponent repository = ((MyApplication) appContext).getRepository();
            List<CategoryItem> categories = repository.getCategories();
            // Only the first category's feeds are synced. A null or empty feed list ends the run
            // with failure, the only path that does not report success.
            List<FeedItem> feeds = repository.getFeedsByCategory(categories.get(0).id);
            if (feeds == null || feeds.isEmpty()) {
                return ListenableWorker.Result.failure();
            }
            // Gathers inserted ids from all feeds so one notification covers the whole run.
            List<Long> newEntries = new ArrayList<>();
            for (FeedItem feed : feeds) {
                try {
                    // Uri.encode keeps the listed characters, including %, and percent-encodes the
                    // rest, so existing escapes survive and a space becomes %20. Here the result
                    // only serves to skip feeds with an empty URL.
                    String encodedUrl = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
                    if (TextUtils.isEmpty(encodedUrl)) continue;
                    // A null return, for an unsuccessful HTTP status, adds nothing and does not
                    // start the fallback; only an exception from fetchFeed does.
                    List<Long> newEntryIds = fetchFeed(repository, client, feed);
                    if (newEntryIds != null && !newEntryIds.isEmpty()) {
                        newEntries.addAll(newEntryIds);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!TextUtils.isEmpty(feed.url)) {
                        // Runs only after fetchFeed threw, for example on a network IOException or
                        // a URL OkHttp cannot parse. fetchFeedFallback catches its own errors and
                        // returns an empty list, never null.
                        List<Long> newEntryIds = fetchFeedFallback(repository, feed);
                        if (!newEntryIds.isEmpty()) {
                            newEntries.addAll(newEntryIds);
                        }
                    }
                }
            }
            if (!newEntries.isEmpty()) {
                // The rows are reloaded by id so the notification works with stored entries,
                // including the ids put into the detail intent.
                List<Entry> entries = repository.database.entryDao().getByIds(newEntries);
                if (entries != null && !entries.isEmpty()) {
                    showNewPostsNotification(entries, isOneTimeWork);
                }
            }
            AppSettings.refresh(appContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Exceptions inside the run are printed and the run is still reported as success, so
        // WorkManager does not retry it.
        return ListenableWorker.Result.success();
    }

    public FeedPeriodicSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
        appContext = context;
    }

    /**
     * Returns ids of newly inserted entries, or null when the response is not successful. Type 1
     * goes to RssParser and any other type to HtmlParser. A parse failure is logged and yields an empty list.
     * The body is closed in finally.
     */
    public final List<Long> fetchFeed(AppComponent repository, OkHttpClient client, FeedItem feed) throws IOException {
        List<Long> newEntries = new ArrayList<>();
        boolean isXml = feed.type == 1;
        Call call;
        Response response;
        String url = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
        // HttpUrl.parse returns null for a URL it rejects, and requireNonNull turns that into a
        // NullPointerException. doWork catches it and tries the Jsoup fallback.
        Request request = new Request.Builder().url(Objects.requireNonNull(HttpUrl.parse(url))).build();
        call = client.newCall(request);
        // Blocks the worker thread. An IOException here propagates to doWork.
        response = call.execute();
        if (!response.isSuccessful()) {
            // The finally below covers only the parsing path, so an unsuccessful response is
            // closed here to release its connection.
            response.close();
            return null;
        }
        try {
            if (isXml) {
                RssParser parser = new RssParser(5);
                newEntries = saveEntries(repository, parser.parseEntryStream(feed.id, response.body().byteStream()));
            } else {
                HtmlParser parser = new HtmlParser(7);
                newEntries = saveEntries(repository, parser.parseEntryStream(feed.id, response.body().byteStream()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                response.body().byteStream().close();
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newEntries;
    }

    /**
     * Downloads the feed with Jsoup instead of OkHttp and parses the resulting Document with the
     * same type-based parser choice as fetchFeed. ignoreContentType lets Jsoup accept XML and
     * other non-HTML bodies, the user agent is a desktop browser string, and the timeout is 10
     * seconds, passed as 10000 ms. Any failure is printed and leaves the returned list empty.
     */
    public final List<Long> fetchFeedFallback(AppComponent repository, FeedItem feed) {
        List<Long> newEntries = new ArrayList<>();
        boolean isXml = feed.type == 1;
        Document document;
        try {
            String url = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
            Connection connection = Jsoup.connect(url);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");
            connection.timeout((int) TimeUnit.SECONDS.toMillis(10));
            document = connection.get();
            if (isXml) {
                RssParser parser = new RssParser(5);
                newEntries = saveEntries(repository, parser.parseEntryDocument(feed.id, document));
            } else {
                HtmlParser parser = new HtmlParser(7);
                newEntries = saveEntries(repository, parser.parseEntryDocument(feed.id, document));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newEntries;
    }

    /**
     * Splits parsed entries into new and already stored ones, matching first by feed and URL, then
     * by feed, title and date. Stored entries keep their id, feed, URL and read, bookmarked and
     * hidden flags, while the other fields take the parsed values. Returns only the inserted
     * ids.
     */
    public final List<Long> saveEntries(AppComponent repository, List<Entry> parsedEntries) {
        List<Long> newEntries = new ArrayList<>();
        if (parsedEntries != null && !parsedEntries.isEmpty()) {
            List<Entry> posts = new ArrayList<>();
            List<Entry> existingPosts = new ArrayList<>();
            for (Entry parsedEntry : parsedEntries) {
                boolean postExists = false;
                try {
                    // Each lookup has its own try, so a failing query counts as not found. The
                    // entry then falls through to the title-and-date check or to insertion.
                    postExists = repository.database.entryDao().countByLink(parsedEntry.feedId, parsedEntry.link) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!postExists) {
                    try {
                        postExists = repository.database.entryDao().countByTitleAndDate(parsedEntry.feedId, parsedEntry.title, parsedEntry.pubDate) > 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!postExists) {
                        posts.add(parsedEntry);
                    } else {
                        // Reached when the link differs but title and date match, so an entry
                        // whose URL changed keeps its stored link and id.
                        Entry entry = repository.database.entryDao().getByTitleAndDate(parsedEntry.feedId, parsedEntry.title, parsedEntry.pubDate);
                        existingPosts.add(new Entry(entry.id, entry.feedId, parsedEntry.title, parsedEntry.description, parsedEntry.content, parsedEntry.pubDate, entry.link, parsedEntry.author, parsedEntry.imageUrl, parsedEntry.mediaUrl, entry.isRead, entry.isBookmarked, entry.isHidden));
                    }
                } else {
                    Entry entry = repository.database.entryDao().getByLink(parsedEntry.feedId, parsedEntry.link);
                    existingPosts.add(new Entry(entry.id, entry.feedId, parsedEntry.title, parsedEntry.description, parsedEntry.content, parsedEntry.pubDate, entry.link, parsedEntry.author, parsedEntry.imageUrl, parsedEntry.mediaUrl, entry.isRead, entry.isBookmarked, entry.isHidden));
                }
            }
            if (!posts.isEmpty()) {
                // When insertAll yields no ids, each new post's id is looked up by its link
                // instead. A failed lookup just leaves that id out.
                List<Long> result = repository.database.entryDao().insertAll(posts);
                if (result != null && !result.isEmpty()) {
                    newEntries.addAll(result);
                } else {
                    for (Entry post : posts) {
                        try {
                            newEntries.add(repository.database.entryDao().getIdByUrl(post.link));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (!existingPosts.isEmpty()) {
                repository.database.entryDao().updateAll(existingPosts);
            }
            // The limit preference is stored as a string and defaults to 500, both when the key is
            // missing and when reading it fails.
            String maxItemsStr = "500";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                maxItemsStr = sharedPrefs.getString("items_storage_limit", "500");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example with limit 500 and 503 stored ids: maxItemCount becomes 499, indices 500 to
            // 502 pass i > 499, and those three ids are deleted. The first 500 ids in getAllIds
            // order are kept.
            int maxItemCount = Integer.parseInt(maxItemsStr);
            try {
                List<Integer> allPosts = repository.database.entryDao().getAllIds();
                if (allPosts != null && !allPosts.isEmpty()) {
                    if (allPosts.size() > maxItemCount) {
                        maxItemCount = maxItemCount - 1;
                        List<Integer> toDelete = new ArrayList<>();
                        for (int i = 0; i < allPosts.size(); i++) {
                            if (i > maxItemCount) {
                                toDelete.add(allPosts.get(i));
                            }
                        }
                        repository.database.entryDao().deleteByIds(toDelete);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Light ids come from the repository and go to processLightMediaIds with argument
                // 0. Full ids come from entryDao and go to processFullMediaIds with argument 1. A
                // null or empty list is skipped.
                List<String> allUrls = repository.getLightMediaIds();
                if (allUrls != null && !allUrls.isEmpty()) {
                    repository.processLightMediaIds(0, allUrls);
                }
                allUrls = repository.database.entryDao().getFullMediaIds();
                if (allUrls != null && !allUrls.isEmpty()) {
                    repository.processFullMediaIds(1, allUrls);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newEntries;
    }

    public final void showNewPostsNotification(List<Entry> newPosts, boolean isOneTimeWork) {
        // A periodic run stays silent while the app is in the foreground. A one-time run notifies
        // either way.
        if (AppLifecycleObserver.isInForeground && !isOneTimeWork) {
            return;
        }
        NotificationUtils notificationUtils = new NotificationUtils(appContext);
        if (newPosts.isEmpty()) {
            return;
        }
        int newPostsCount = newPosts.size();
        NotificationCompat.Builder builder;
        // From Oreo on, the heads-up choice picks the channel; before that it goes into the priority
        // as high or default. One post and several posts read different flags.
        if (ActivityUtils.isOreoOrLater()) {
            if (newPostsCount == 1) {
                builder = new NotificationCompat.Builder(notificationUtils.context, FirebaseRemoteConfig.getInstance().getBoolean("is_show_heads_up_notification") ? "new_posts_channel_high" : "new_posts_channel_default");
            } else {
                builder = new NotificationCompat.Builder(notificationUtils.context, FirebaseRemoteConfig.getInstance().getBoolean("is_show_heads_up_notification_bundle") ? "new_posts_channel_high" : "new_posts_channel_default");
            }
        } else {
            builder = new NotificationCompat.Builder(notificationUtils.context, "new_posts_channel_default");
            if (newPostsCount == 1) {
                builder.setPriority(FirebaseRemoteConfig.getInstance().getBoolean("is_show_heads_up_notification") ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT);
            } else {
                builder.setPriority(FirebaseRemoteConfig.getInstance().getBoolean("is_show_heads_up_notification_bundle") ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT);
            }
        }
        notificationUtils.applyDefaults(builder);
        // A single post gets a rich notification only when its thumbnail loads. Otherwise the
        // plural count text becomes the title and the code falls through to the show call at the
        // end.
        if (newPosts.size() == 1) {
            Entry post = newPosts.get(0);
            String text = notificationUtils.getResources().getQuantityString(R.plurals.notification_new_posts, newPostsCount, newPostsCount);
            String titleStr = post.title;
            Parser titleParser = Parser.htmlParser();
            // Jsoup's text() strips tags and decodes entities. The description then also goes
            // through Html.fromHtml, which takes a flags argument only from Nougat on.
            titleStr = titleParser.parseInput(new StringReader(titleStr), "").text();
            String descriptionStr = post.description;
            Parser descriptionParser = Parser.htmlParser();
            descriptionStr = descriptionParser.parseInput(new StringReader(descriptionStr), "").text();
            if (ActivityUtils.isNougatOrLater()) {
                descriptionStr = String.valueOf(Html.fromHtml(descriptionStr, Html.FROM_HTML_MODE_LEGACY));
            } else {
                descriptionStr = String.valueOf(Html.fromHtml(descriptionStr));
            }
            String thumbnailUrl = post.imageUrl;
            Bitmap thumbnailBitmap = null;
            // Picasso's get() loads synchronously, which is allowed here because doWork runs off
            // the main thread. The load is skipped when the title or the image URL is empty, and a
            // failed load leaves the bitmap null.
            if (!TextUtils.isEmpty(titleStr) && !TextUtils.isEmpty(thumbnailUrl)) {
                try {
                    thumbnailBitmap = Picasso.get().load(thumbnailUrl).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (thumbnailBitmap != null) {
                // Remote config chooses between two forms. One is the custom small and large
                // layouts with thumbnail and title. The other is the standard BigPicture style,
                // with the description as both content and summary text when present.
                boolean isCustom = FirebaseRemoteConfig.getInstance().getBoolean("is_show_custom_notification");
                if (isCustom) {
                    RemoteViews contentView = new RemoteViews(notificationUtils.getPackageName(), R.layout.notification_small);
                    RemoteViews bigContentView = new RemoteViews(notificationUtils.getPackageName(), R.layout.notification_large);
                    contentView.setImageViewBitmap(R.id.thumb, thumbnailBitmap);
                    bigContentView.setImageViewBitmap(R.id.thumb, thumbnailBitmap);
                    contentView.setTextViewText(R.id.title, titleStr);
                    bigContentView.setTextViewText(R.id.title, titleStr);
                    builder.setCustomContentView(contentView);
                    builder.setCustomBigContentView(bigContentView);
                } else {
                    builder.setLargeIcon(thumbnailBitmap);
                    builder.setContentTitle(titleStr);
                    if (!TextUtils.isEmpty(descriptionStr)) {
                        builder.setContentText(descriptionStr);
                    }
                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                    style.bigPicture(thumbnailBitmap);
                    // Clears the large icon in the expanded view, where the big picture already
                    // shows the thumbnail.
                    style.bigLargeIcon(null);
                    if (!TextUtils.isEmpty(descriptionStr)) {
                        style.setSummaryText(descriptionStr);
                    }
                    builder.setStyle(style);
                }
                Intent intent = new Intent(notificationUtils.context, EntryDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("entry_id", post.id);
                intent.putExtra("entry_title", post.title);
                intent.putExtra("entry_image_url", post.imageUrl);
                intent.putExtra("entry_url", post.link);
                intent.putExtra("is_single_layout", true);
                intent.putExtra("is_go_home", true);
                // The request code 1003 is fixed, and FLAG_CANCEL_CURRENT replaces any earlier
                // pending intent with that code, so a tap opens this post's extras. FLAG_IMMUTABLE
                // supplies the mutability flag required from Android 12.
                builder.setContentIntent(PendingIntent.getActivity(notificationUtils.context, 1003, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                // This path posts under NEW_POSTS_ID itself and returns, skipping the show call at
                // the end.
                notificationUtils.showNotification(NotificationUtils.NEW_POSTS_ID, builder.build());
                return;
            } else {
                builder.setContentTitle(text);
            }
        } else {
            builder.setContentTitle(notificationUtils.getResources().getQuantityString(R.plurals.notification_new_posts, newPostsCount, newPostsCount));
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            int count = newPostsCount;
            List<String> bodyLines = new ArrayList<>();
            // Each post with a non-empty title adds one inbox line; a title Jsoup fails to parse
            // is used as it stands.
            for (int i = 0; i < count; i++) {
                Entry post = newPosts.get(i);
                String titleStr = post.title;
                if (!TextUtils.isEmpty(titleStr)) {
                    try {
                        Parser titleParser = Parser.htmlParser();
                        titleStr = titleParser.parseInput(new StringReader(titleStr), "").text();
                    } catch (Exception ignore) {
                    }
                    inboxStyle.addLine(titleStr);
                    bodyLines.add(titleStr);
                }
            }
            // Example with 10 posts: the summary is the more_plus string with 10 - 7 = 3.
            if (count > 7) {
                inboxStyle.setSummaryText(notificationUtils.getString(R.string.more_plus, count - 7));
            }
            if (!bodyLines.isEmpty()) {
                // The collapsed view shows all titles joined with commas.
                builder.setContentText(TextUtils.join(", ", bodyLines));
            }
            builder.setStyle(inboxStyle);
        }
        notificationUtils.show(builder);
    }
}
