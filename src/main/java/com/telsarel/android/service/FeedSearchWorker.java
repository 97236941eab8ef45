/*
 * Searches every feed of the first category for a query and stores the hits as SearchItem rows.
 * doWork reads "search_query" from the input data, builds one OkHttp client and calls
 * runSearchRequest for each feed in turn on the worker thread. runSearchRequest builds the feed's
 * search URL from its searchType, executes the call and hands the response to parseSearchResponse.
 * That method parses a JSON object or array and passes the items to saveSearchItems. When the
 * OkHttp call throws IOException, fetchSearchWithJsoup repeats the same request through jsoup and
 * parses the page body text instead.
 */
package com.telsarel.android.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import wrapper.HttpClients;

import com.telsarel.android.MyApplication;

import org.jsoup.nodes.Document;

import app.media.RssParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import model.FeedItem;
import model.SearchItem;
import data.AppComponent;
import settings.AppSettings;
import wrapper.ActivityUtils;
import org.jsoup.Jsoup;
import org.jsoup.Connection;

public class FeedSearchWorker extends Worker {
    /**
     * Set by the constructor; doWork falls back to getApplicationContext when it is null and casts
     * it to MyApplication to reach the repository.
     */
    public Context context;

    public FeedSearchWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Upserts parsed search results with one batch call for each kind of write. An item counts as
     * existing when a row with the same feedId has the same link, or failing that the same title
     * and pubDate. Each match becomes an update row that keeps the stored id, feedId, link and the
     * isRead, isBookmarked and isHidden flags, but takes every other field from the fresh item;
     * all other items are inserted. A null or empty list writes nothing.
     */
    public final void saveSearchItems(AppComponent repository, List<SearchItem> listItems) {
        if (listItems != null && !listItems.isEmpty()) {
            List<SearchItem> insertToDatabaseList = new ArrayList<>();
            List<SearchItem> updateDatabaseList = new ArrayList<>();
            for (SearchItem listItem : listItems) {
                boolean itemExists = false;
                try {
                    // A failed lookup leaves itemExists false, so the item is inserted rather
                    // than skipped.
                    itemExists = repository.database.searchItemDao().countByLink(listItem.feedId, listItem.link) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The title and date check runs only when the link check found nothing, so an item
                // whose link differs from the stored row but whose title and pubDate match is
                // updated rather than inserted again.
                if (!itemExists) {
                    try {
                        itemExists = repository.database.searchItemDao().countByTitleAndDate(listItem.feedId, listItem.title, listItem.pubDate) > 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (itemExists) {
                    SearchItem existingItem = repository.database.searchItemDao().getByLink(listItem.feedId, listItem.link);
                    // Loading by link first and by title and date second follows the same order as
                    // the two count checks above.
                    if (existingItem == null) existingItem = repository.database.searchItemDao().getByTitleAndDate(listItem.feedId, listItem.title, listItem.pubDate);
                    updateDatabaseList.add(new SearchItem(existingItem.id, existingItem.feedId, listItem.title, listItem.description, listItem.content, listItem.pubDate, existingItem.link, listItem.author, listItem.imageUrl, listItem.mediaUrl, existingItem.isRead, existingItem.isBookmarked, existingItem.isHidden));
                } else {
                    insertToDatabaseList.add(listItem);
                }
            }
            // An empty list skips its DAO call.
            if (!insertToDatabaseList.isEmpty()) {
                repository.database.searchItemDao().insertAll(insertToDatabaseList);
            }
            if (!updateDatabaseList.isEmpty()) {
                repository.database.searchItemDao().updateAll(updateDatabaseList);
            }
        }
    }

    /**
     * Only a successful response is parsed: searchType 1 reads the body as a JSON object, and any
     * other value reads it as a JSON array. Errors from reading, parsing or saving are dropped by
     * the empty catch. The finally blocks close the body stream and then the body whether or not
     * the response succeeded.
     */
    public final void parseSearchResponse(Response response, AppComponent repository, FeedItem feedItem) {
        try {
            try {
                boolean isObjectSearch = feedItem.searchType == 1;
                if (response.isSuccessful()) {
                    try {
                        if (isObjectSearch) {
                            RssParser parser = new RssParser(5);
                            saveSearchItems(repository, parser.parseSearchObject(feedItem.id, new JSONObject(ActivityUtils.readStream(response.body().byteStream()))));
                        } else {
                            RssParser parser = new RssParser(5);
                            saveSearchItems(repository, parser.parseSearchArray(feedItem.id, new JSONArray(ActivityUtils.readStream(response.body().byteStream()))));
                        }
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

    /**
     * Builds the same search URL as runSearchRequest and fetches it with jsoup. ignoreContentType
     * lets a JSON response through instead of rejecting it as non-HTML, and the JSON is read from
     * the text of the parsed body. Any failure is logged and nothing is saved.
     */
    public final void fetchSearchWithJsoup(AppComponent repository, FeedItem feedItem, String searchQuery) {
        try {
            boolean isObjectSearch = feedItem.searchType == 1;

            String url;
            if (isObjectSearch) {
                url = ActivityUtils.buildObjectSearchUrl(searchQuery, feedItem.jsonSearchUrl);
            } else {
                url = ActivityUtils.buildArraySearchUrl(searchQuery, feedItem.searchUrl);
            }
            Connection connection = Jsoup.connect(url);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");
            // 10 seconds becomes 10000 milliseconds, cast to the int that jsoup takes.
            connection.timeout((int) TimeUnit.SECONDS.toMillis(10));
            Document document = connection.get();

            RssParser parser = new RssParser(5);
            List<SearchItem> searchItems;
            if (isObjectSearch) {
                searchItems = parser.parseSearchObject(feedItem.id, new JSONObject(document.body().text()));
            } else {
                searchItems = parser.parseSearchArray(feedItem.id, new JSONArray(document.body().text()));
            }
            saveSearchItems(repository, searchItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an IOException from execute leads to the jsoup fallback. If the URL cannot be parsed,
     * HttpUrl.parse returns null and requireNonNull throws NullPointerException, which goes to the
     * caller's catch without a jsoup attempt.
     */
    public final void runSearchRequest(AppComponent repository, OkHttpClient httpClient, FeedItem feedItem, String searchQuery) {
        try {
            boolean isObjectSearch = feedItem.searchType == 1;
            String url;
            if (isObjectSearch) {
                url = ActivityUtils.buildObjectSearchUrl(searchQuery, feedItem.jsonSearchUrl);
            } else {
                url = ActivityUtils.buildArraySearchUrl(searchQuery, feedItem.searchUrl);
            }
            Request request = new Request.Builder().url(Objects.requireNonNull(HttpUrl.parse(url))).build();
            parseSearchResponse(httpClient.newCall(request).execute(), repository, feedItem);
        } catch (IOException e) {
            e.printStackTrace();
            fetchSearchWithJsoup(repository, feedItem, searchQuery);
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

            String searchQuery = getInputData().getString("search_query");
            OkHttpClient httpClient = HttpClients.create(true, 15, 20);
            if (AppSettings.isParallelRequestsEnabled()) {
                httpClient.dispatcher().setMaxRequests(AppSettings.getParallelRequestCount());
            }

            // The input holds no category id, so the first category returned by getCategories is
            // always searched; an empty category list throws here and the run ends with success.
            int openedCategoryID = repository.getCategories().get(0).id;
            List<FeedItem> feedItems = repository.getFeedsByCategory(openedCategoryID);
            if(feedItems != null) {
                // Reverses the list in place, so feeds are searched from the last one returned to
                // the first.
                Collections.reverse(feedItems);
                if (!feedItems.isEmpty()) {
                    for(FeedItem feedItem : feedItems) {
                        // The per-feed catch keeps one failing feed from stopping the others.
                        try {
                            runSearchRequest(repository, httpClient, feedItem, searchQuery);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path ends here, so the worker reports success even when all requests failed.
        return Result.success();
    }
}
