/*
 * doWork reads the input keys, chooses the feeds and drives each one through runSyncRequest. That
 * method builds either a search URL or the percent-encoded feed url, executes it and passes the
 * response to parseFeedResponse. parseFeedResponse picks the parser from the feed's type and
 * searchType and hands the entries to storeFeedItems, which upserts them, trims the table to the
 * stored item limit and then processes media ids through the repository. An IOException routes
 * through startFeedFetch to fetchFeedSource, which repeats the request with jsoup and parses the
 * resulting document. In a plain sync, the feeds after the first are enqueued with a FeedCallback
 * that receives this worker.
 */
package com.telsarel.android.service;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import wrapper.HttpClients;
import wrapper.AppPreferences;

import com.telsarel.android.MyApplication;

import org.jsoup.nodes.Document;

import app.media.RssParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import model.FeedItem;
import model.Entry;
import data.AppComponent;
import settings.AppSettings;
import wrapper.ActivityUtils;
import org.jsoup.Jsoup;
import org.jsoup.Connection;
import html.HtmlParser;
import callback.FeedCallback;

/**
 * Fetches feeds and stores their entries as Entry rows. With "is_search" it searches every feed of
 * the first category. Otherwise "is_category" picks the feeds of category "id", or all feeds are
 * fetched. Each feed goes through OkHttp first and falls back to jsoup on IOException.
 */
public class FeedSyncWorker extends Worker {
    /**
     * Used by storeFeedItems for the preference read and for AppPreferences. The constructor sets
     * it, and doWork replaces it with the application context when it is null.
     */
    public Context context;

    public FeedSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Upserts entries by the same rule as search results. A match on feedId and link, or else on
     * feedId, title and pubDate, becomes an update that keeps the stored id, feedId, link and the
     * read, bookmarked and hidden flags; every other entry is inserted. A null or empty list does
     * nothing. Otherwise the trim and media-id steps run even when every entry was an update.
     */
    public final void storeFeedItems(AppComponent repository, List<Entry> feedList) {
        if (feedList != null && !feedList.isEmpty()) {
            List<Entry> itemsToStoreInDb = new ArrayList<>();
            List<Entry> itemsToUpdateInDb = new ArrayList<>();
            for (Entry entryItem : feedList) {
                boolean itemExists = false;
                try {
                    itemExists = repository.database.entryDao().countByLink(entryItem.feedId, entryItem.link) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!itemExists) {
                    try {
                        itemExists = repository.database.entryDao().countByTitleAndDate(entryItem.feedId, entryItem.title, entryItem.pubDate) > 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (itemExists) {
                    Entry existingItem = repository.database.entryDao().getByLink(entryItem.feedId, entryItem.link);
                    if (existingItem == null) existingItem = repository.database.entryDao().getByTitleAndDate(entryItem.feedId, entryItem.title, entryItem.pubDate);
                    itemsToUpdateInDb.add(new Entry(existingItem.id, existingItem.feedId, entryItem.title, entryItem.description, entryItem.content, entryItem.pubDate, existingItem.link, entryItem.author, entryItem.imageUrl, entryItem.mediaUrl, existingItem.isRead, existingItem.isBookmarked, existingItem.isHidden));
                } else {
                    itemsToStoreInDb.add(entryItem);
                }
            }
            if (!itemsToStoreInDb.isEmpty()) {
                repository.database.entryDao().insertAll(itemsToStoreInDb);
                // Called only when at least one new entry was inserted.
                AppPreferences.onItemsInserted(context);
            }
            if (!itemsToUpdateInDb.isEmpty()) {
                repository.database.entryDao().updateAll(itemsToUpdateInDb);
            }

            // The limit is stored as a string preference and parsed here. "500" is used when the
            // key is absent or the read throws.
            String storageLimit = "500";
            try {
                storageLimit = PreferenceManager.getDefaultSharedPreferences(context).getString("items_storage_limit", "500");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int maxStorageLimit = Integer.parseInt(storageLimit);
            try {
                // Keeps the first maxStorageLimit ids in the order getAllIds returns them and
                // deletes the rest. With a limit of 500 and 520 ids, limit is 499, so indices 500
                // to 519 pass the i > limit test and 20 ids are deleted. A list of 500 or fewer
                // ids is left alone. A limit of 0 makes limit -1, so every id is deleted.
                List<Integer> loadedItemIds = repository.database.entryDao().getAllIds();
                if (loadedItemIds != null && !loadedItemIds.isEmpty() && loadedItemIds.size() > maxStorageLimit) {
                    int limit = maxStorageLimit - 1;
                    List<Integer> redundantItemIds = new ArrayList<>();
                    for (int i = 0; i < loadedItemIds.size(); i++) {
                        if (i > limit) {
                            redundantItemIds.add(loadedItemIds.get(i));
                        }
                    }
                    repository.database.entryDao().deleteByIds(redundantItemIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Light media ids come from the repository and full media ids from the entry DAO.
                // Each list is processed only when it is non-empty, and a failure in either is
                // logged without undoing the stored entries.
                List<String> lightMediaIds = repository.getLightMediaIds();
                if (lightMediaIds != null && !lightMediaIds.isEmpty()) {
                    repository.processLightMediaIds(0, lightMediaIds);
                }
                List<String> fullMediaIds = repository.database.entryDao().getFullMediaIds();
                if (fullMediaIds != null && !fullMediaIds.isEmpty()) {
                    repository.processFullMediaIds(1, fullMediaIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With doAsync true, the fetch runs on a new single-thread executor and this method returns at
     * once; otherwise it runs on the calling thread. runSyncRequest passes false, so its fallback
     * finishes before the next feed starts.
     */
    public final void startFeedFetch(AppComponent repository, FeedItem feedItem, boolean isSearchRequest, String searchQuery, boolean doAsync) {
        if (doAsync) {
            Executor executorService = Executors.newSingleThreadExecutor();
            executorService.execute(() -> fetchFeedSource(repository, feedItem, isSearchRequest, searchQuery));
        } else {
            fetchFeedSource(repository, feedItem, isSearchRequest, searchQuery);
        }
    }
    /**
     * Fetch through jsoup; any error is logged and nothing is stored for this feed.
     */
    public final void fetchFeedSource(AppComponent repository, FeedItem feedItem, boolean isSearchRequest, String searchQuery) {
        try {
            // A type of 1 selects the RSS parser and any other value selects the HTML parser; a
            // searchType of 1 marks a search whose response is a JSON object.
            boolean isRssFeed = feedItem.type == 1;
            boolean isObjectSearch = feedItem.searchType == 1;

            String url = "";
            if (isSearchRequest) {
                if (isObjectSearch) {
                    url = ActivityUtils.buildObjectSearchUrl(searchQuery, feedItem.jsonSearchUrl);
                } else {
                    url = ActivityUtils.buildArraySearchUrl(searchQuery, feedItem.searchUrl);
                }
            } else {
                try {
                    url = Uri.encode(feedItem.url, "@=&*+-_.,:!?()/~'%");
                } catch (Exception e) {
                }
            }
            Connection connection = Jsoup.connect(url);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");
            connection.timeout((int) TimeUnit.SECONDS.toMillis(10));
            Document document = connection.get();

            List<Entry> feedList;
            // A JSON-object search is parsed from the body text. An array search is parsed by
            // RssParser from the whole document, whereas the OkHttp path reads it from the stream.
            if (isSearchRequest) {
                RssParser parser = new RssParser(5);
                if (isObjectSearch) {
                    feedList = parser.parseEntryObject(feedItem.id, new JSONObject(document.body().text()));
                } else {
                    feedList = parser.parseEntryDocument(feedItem.id, document);
                }
            } else {
                if (!isRssFeed) {
                    HtmlParser htmlParser = new HtmlParser(7);
                    feedList = htmlParser.parseEntryDocument(feedItem.id, document);
                } else {
                    RssParser rssParser = new RssParser(5);
                    feedList = rssParser.parseEntryDocument(feedItem.id, document);
                }
            }
            storeFeedItems(repository, feedList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HttpUrl.parse returns null for a string it cannot parse, so an invalid or empty url fails
     * here with NullPointerException rather than at execute.
     */
    public final Request buildRequest(String url) {
        return new Request.Builder().url(Objects.requireNonNull(HttpUrl.parse(url))).build();
    }

    /**
     * Builds the URL the same way as fetchFeedSource. Only an IOException from execute triggers
     * the jsoup fallback; a NullPointerException from buildRequest reaches the caller's catch
     * instead.
     */
    public final void runSyncRequest(AppComponent repository, OkHttpClient httpClient, FeedItem feedItem, boolean isSearchRequest, String searchQuery) {
        try {
            String url = "";
            if (isSearchRequest) {
                boolean isObjectSearch = feedItem.searchType == 1;
                if (isObjectSearch) {
                    url = ActivityUtils.buildObjectSearchUrl(searchQuery, feedItem.jsonSearchUrl);
                } else {
                    url = ActivityUtils.buildArraySearchUrl(searchQuery, feedItem.searchUrl);
                }
            } else {
                try {
                    url = Uri.encode(feedItem.url, "@=&*+-_.,:!?()/~'%");
                } catch (Exception e) {
                }
            }
            Call call = httpClient.newCall(buildRequest(url));
            parseFeedResponse(call.execute(), repository, feedItem, isSearchRequest);
        } catch (IOException e) {
            e.printStackTrace();
            startFeedFetch(repository, feedItem, isSearchRequest, searchQuery, false);
        }
    }

    /**
     * Parses only a successful response. Search requests always use RssParser: for searchType 1 it
     * reads a JSON object from the body text, and otherwise it reads the raw stream. Plain syncs
     * use HtmlParser unless type is 1. Parse and store errors are dropped by the empty catch, and
     * the finally blocks close the stream and the body in every case.
     */
    public final void parseFeedResponse(Response response, AppComponent repository, FeedItem feedItem, boolean isSearchRequest) {
        try {
            try {
                boolean isRssFeed = feedItem.type == 1;
                boolean isObjectSearch = feedItem.searchType == 1;
                if (response.isSuccessful()) {
                    List<Entry> feedList = null;
                    try {
                        if (isSearchRequest) {
                            RssParser parser = new RssParser(5);
                            if (isObjectSearch) {
                                feedList = parser.parseEntryObject(feedItem.id, new JSONObject(ActivityUtils.readStream(response.body().byteStream())));
                            } else {
                                feedList = parser.parseEntryStream(feedItem.id, response.body().byteStream());
                            }
                        } else {
                            if (!isRssFeed) {
                                HtmlParser htmlParser = new HtmlParser(7);
                                feedList = htmlParser.parseEntryStream(feedItem.id, response.body().byteStream());
                            } else {
                                RssParser rssParser = new RssParser(5);
                                feedList = rssParser.parseEntryStream(feedItem.id, response.body().byteStream());
                            }
                        }
                        storeFeedItems(repository, feedList);
                    } catch (Exception e) {
                    } finally {
                        try {
                            response.body().byteStream().close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            if (context == null) {
                context = getApplicationContext();
            }
            MyApplication myApplication = (MyApplication) context;
            AppComponent repository = myApplication.getRepository();

            // "id" defaults to 0 and is ignored for searches, which use the first category
            // instead; "search_query" may be null outside a search.
            int openedCategoryID = getInputData().getInt("id", 0);
            boolean isCategoryRequest = getInputData().getBoolean("is_category", false);
            boolean isSearchRequest = getInputData().getBoolean("is_search", false);
            String searchQuery = getInputData().getString("search_query");
            OkHttpClient httpClient = HttpClients.create(true, 15, 20);
            // The dispatcher limit applies to calls queued with enqueue, so it caps how many of
            // the feeds after the first are fetched at once.
            if (AppSettings.isParallelRequestsEnabled()) {
                httpClient.dispatcher().setMaxRequests(AppSettings.getParallelRequestCount());
            }
            if (isSearchRequest) {
                openedCategoryID = repository.getCategories().get(0).id;

                List<FeedItem> feedItems = repository.getFeedsByCategory(openedCategoryID);
                if(feedItems != null) {
                    // Search feeds are visited in reverse order, one at a time on the worker
                    // thread; the sync path below keeps the repository order.
                    Collections.reverse(feedItems);
                    if (!feedItems.isEmpty()) {
                        for(FeedItem feedItem : feedItems) {
                            try {
                                runSyncRequest(repository, httpClient, feedItem, true, searchQuery);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                List<FeedItem> feedItems = null;
                if (isCategoryRequest) {
                    feedItems = repository.getFeedsByCategory(openedCategoryID);
                } else {
                    feedItems = repository.database.feedDao().getAll();
                }
                // This is the only failure result: a sync with no feeds to fetch.
                if (feedItems == null || feedItems.isEmpty()) {
                    return Result.failure();
                }

                // the first feed is fetched synchronously, the others are enqueued
                boolean isFirstRequest = true;
                for (final FeedItem feedItem : feedItems) {
                    try {
                        // Feeds with an empty url are skipped and do not take the first,
                        // synchronous slot.
                        if (!TextUtils.isEmpty(feedItem.url)) {
                            if (!isFirstRequest) {
                                String url = Uri.encode(feedItem.url, "@=&*+-_.,:!?()/~'%");
                                Call call = httpClient.newCall(buildRequest(url));
                                // Enqueued calls run on OkHttp dispatcher threads and FeedCallback
                                // gets this worker, so doWork can return success while those calls
                                // are still in flight.
                                call.enqueue(new FeedCallback(this, url, repository, feedItem));
                            } else {
                                try {
                                    runSyncRequest(repository, httpClient, feedItem, false, "");
                                } finally {
                                    // Clearing the flag in finally means later feeds are enqueued
                                    // even if the first synchronous request throws.
                                    isFirstRequest = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }
}
