/*
 * A WorkManager worker that pulls video and feed-group data from a YouTube-style JSON API and
 * stores it through the repository's DAOs. In video mode, doWork builds a search, channel or
 * playlist listing URL, using the stored next-page token when loading more. fetchVideoIds then
 * collects the IDs and records the new token, and syncVideoDetails fetches details for all of
 * those IDs in one request and inserts or updates rows. In group mode, doWork splits stored feed
 * groups into channels and playlists and enqueues one asynchronous request for each, handled by
 * SyncCallback. saveFeedGroups is a static helper that parses such a response into updated feed
 * groups.
 */
package com.telsarel.android.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import wrapper.ActivityUtils;
import wrapper.TimeUtils;
import wrapper.HttpClients;
import wrapper.AppPreferences;

import com.telsarel.android.MyApplication;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.AppSettings;
import data.AppComponent;
import model.FeedGroup;
import model.VideoDetailEntity;
import callback.SyncCallback;

public class YoutubeTypeSyncWorker extends Worker {

    public YoutubeTypeSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Does nothing unless the response is successful. For each item it keeps the stored row's id,
     * uniqueId and position and replaces only the name and channel flag. Any item that throws,
     * such as one missing "snippet" or "id", is logged and skipped, so one bad item does not stop
     * the rest.
     */
    public static void saveFeedGroups(YoutubeTypeSyncWorker worker, Context context, Response response, AppComponent repository) throws JSONException, IOException {
        if (response.isSuccessful()) {

            // The OkHttp body can be read only once, so the whole JSON text is taken here in one
            // call.
            JSONObject object = new JSONObject(response.body().string());

            JSONArray responseArray = object.getJSONArray("items");

            List<FeedGroup> feedGroups = new ArrayList<>();

            for (int i = 0; i < responseArray.length(); i++) {

                try {

                    JSONObject innerObj = responseArray.getJSONObject(i);
                    JSONObject snippet = innerObj.getJSONObject("snippet");
                    String groupId = innerObj.getString("id");

                    // A missing or empty title falls back to the platform "untitled" string with
                    // angle brackets stripped, or to the literal "untitled" if that lookup throws.
                    String groupName = "";
                    if (!snippet.isNull("title")) {
                        groupName = snippet.getString("title");
                    }

                    if (TextUtils.isEmpty(groupName)) {
                        try {
                            groupName = context.getString(android.R.string.untitled)
                                    .replaceAll("<", "").replaceAll(">", "");
                        } catch (Exception e) {
                            groupName = "untitled";
                        }
                    }

                    // 0 for playlists, 1 for channels and any other kind
                    int isChannel = 1;
                    // Worked cases: "youtube#playlist" becomes "playlist" and gives 0,
                    // "youtube#channel" gives 1, and a missing kind keeps 1.
                    if (!innerObj.isNull("kind")) {
                        String kind = innerObj.getString("kind").replace("youtube#", "");
                        if (!kind.equalsIgnoreCase("channel") && kind.equalsIgnoreCase("playlist")) {
                            isChannel = 0;
                        }
                    }

                    // If no stored group has this uniqueId, the next line fails on null and the
                    // catch below skips the item, so this never creates new groups.
                    FeedGroup group = repository.database.feedGroupDao().getByUniqueId(groupId);

                    feedGroups.add(new FeedGroup(group.id, group.uniqueId, groupName, isChannel, group.position));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // All parsed groups are written in one batch update, and only when at least one item
            // parsed.
            if (!feedGroups.isEmpty()) {
                repository.database.feedGroupDao().update(feedGroups);
            }
        }
    }

    /**
     * Runs the request synchronously and keeps the page token per channelId. A returned
     * nextPageToken is saved trimmed when it differs, ignoring case, from the stored one. A
     * missing token clears the stored value to "", which makes a later load-more build no URL. An
     * unsuccessful response returns an empty list and leaves the token untouched.
     */
    public final List<String> fetchVideoIds(Context context, OkHttpClient okHttpClient, int channelId, String url, boolean isChannel) throws JSONException, IOException {

        List<String> videoIds = new ArrayList<>();

        Response response = okHttpClient.newCall(buildRequest(url)).execute();

        if (response.isSuccessful()) {

            JSONObject responseObj = new JSONObject(response.body().string());

            String oldToken = AppPreferences.getNextPageToken(context, channelId);

            if (!responseObj.isNull("nextPageToken")) {
                String nextPageToken = responseObj.getString("nextPageToken").trim();

                if (!(oldToken.equalsIgnoreCase(nextPageToken))) {
                    AppPreferences.setNextPageToken(context, channelId, nextPageToken);
                }

            } else {
                AppPreferences.setNextPageToken(context, channelId, "");
            }

            JSONArray items = responseObj.getJSONArray("items");

            for (int i = 0; i < items.length(); i++) {

                try {
                    JSONObject videoObj = items.getJSONObject(i);

                    String videoId;

                    // Channel and search listings carry the ID at id.videoId, while playlist items
                    // carry it at contentDetails.videoId. Search jobs therefore rely on is_channel
                    // being true, which is its default.
                    if (isChannel) {
                        videoId = videoObj.getJSONObject("id").getString("videoId");
                    } else {
                        videoId = videoObj.getJSONObject("contentDetails").getString("videoId");
                    }

                    videoIds.add(videoId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        response.close();

        return videoIds;
    }

    /**
     * HttpUrl.parse returns null for a malformed or empty URL, so requireNonNull turns that into a
     * NullPointerException for the caller.
     */
    public final Request buildRequest(String url) {
        return new Request.Builder().url(Objects.requireNonNull(HttpUrl.parse(url))).build();
    }

    @Override
    public Result doWork() {
        try {

            Context context = getApplicationContext();

            AppComponent repository = ((MyApplication) context).getRepository();

            OkHttpClient httpClient = HttpClients.create(true, 15L, 20L);
            // The OkHttp dispatcher limit applies only to enqueued calls, so it affects the two
            // group-mode requests, not the execute() calls in the video path.
            if (AppSettings.isMaxRequestsEnabled()) {
                httpClient.dispatcher().setMaxRequests(AppSettings.getMaxRequests());
            }

            // is_type_video defaults to true, so work with no input data takes the video path with
            // id 0 and a null unique_id.
            if (getInputData().getBoolean("is_type_video", true)) {

                int channelId = getInputData().getInt("id", 0);
                String uniqueId = getInputData().getString("unique_id");

                boolean isChannel = getInputData().getBoolean("is_channel", true);
                boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
                // a video search: unique_id is the query, its results are stored under id 0
                boolean isSearch = getInputData().getBoolean("is_search", false);

                String url = "";

                if (isLoadMore) {

                    // When no token is stored, url stays "". buildRequest then throws inside the
                    // try below, nothing is fetched, and the loading flag is still cleared.
                    String oldToken = "", nextPageToken = AppPreferences.getNextPageToken(context, channelId);

                    if (!TextUtils.isEmpty(nextPageToken)) {

                        oldToken = nextPageToken;

                        if (isSearch) {
                            url = ActivityUtils.getSearchVideosUrl(uniqueId, oldToken, true);
                        } else if (isChannel) {
                            url = ActivityUtils.getChannelVideosUrl(uniqueId, oldToken, true);
                        } else {
                            url = ActivityUtils.getPlaylistVideosUrl(uniqueId, oldToken, true);
                        }
                    }

                } else {
                    if (isSearch) {
                        url = ActivityUtils.getSearchVideosUrl(uniqueId, "", false);
                    } else if (isChannel) {
                        url = ActivityUtils.getChannelVideosUrl(uniqueId, "", false);
                    } else {
                        url = ActivityUtils.getPlaylistVideosUrl(uniqueId, "", false);
                    }
                }

                try {

                    // The collected IDs are joined with commas, so one details request covers the
                    // whole page. For example, ["a","b"] becomes "a,b".
                    List<String> videoIds = fetchVideoIds(context, httpClient, channelId, url, isChannel);

                    if (!videoIds.isEmpty()) {
                        syncVideoDetails(repository, httpClient, channelId, ActivityUtils.getVideoDetailsUrl(TextUtils.join(",", videoIds)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The inner catch swallows fetch and sync errors, so this flag is cleared on every
                // video-path run that gets this far.
                AppPreferences.setLoading(context, channelId, false);

            } else {

                List<FeedGroup> feedGroups = repository.getFeedGroups();

                if (feedGroups == null || feedGroups.isEmpty()) {
                    // With no stored groups there is nothing to refresh, and the work is reported
                    // as failed.
                    return Result.failure();
                }

                List<String> youtubeChannels = new ArrayList<>();
                List<String> youtubePlaylists = new ArrayList<>();

                for (FeedGroup group : feedGroups) {

                    // Only the value 1 counts as a channel, and every other value is grouped with
                    // playlists.
                    if (group.isChannel == 1) {
                        youtubeChannels.add(group.uniqueId);
                    } else {
                        youtubePlaylists.add(group.uniqueId);
                    }
                }

                String channelsUrl = ActivityUtils.getChannelsUrl(TextUtils.join(",", youtubeChannels));
                String playlistsUrl = ActivityUtils.getPlaylistsUrl(TextUtils.join(",", youtubePlaylists));

                // enqueue returns at once, so doWork reports success before either callback has
                // run. The results are handled later on OkHttp's threads by SyncCallback.
                httpClient.newCall(buildRequest(channelsUrl)).enqueue(new SyncCallback(this, channelsUrl, context, repository));
                httpClient.newCall(buildRequest(playlistsUrl)).enqueue(new SyncCallback(this, playlistsUrl, context, repository));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }

        return Result.success();
    }

    /**
     * Fetches details synchronously and builds one entity per parsable item, all tagged with the
     * given channelId. It then inserts the entities it has not seen before and rewrites those it
     * already has.
     */
    public final void syncVideoDetails(AppComponent repository, OkHttpClient okHttpClient, int channelId, String url) throws JSONException, IOException {

        List<VideoDetailEntity> videos = new ArrayList<>();

        Response response = okHttpClient.newCall(buildRequest(url)).execute();

        if (response.isSuccessful()) {

            // The pattern groups digits in threes and is passed to formatViewCount for the view
            // string.
            DecimalFormat formatter = new DecimalFormat("#,###,###");

            JSONObject object = new JSONObject(response.body().string());

            JSONArray videoArray = object.getJSONArray("items");

            for (int i = 0; i < videoArray.length(); i++) {

                try {

                    JSONObject videoObj = videoArray.getJSONObject(i);

                    String videoId = videoObj.getString("id");
                    JSONObject snippetObj = videoObj.getJSONObject("snippet");

                    String title = snippetObj.getString("title");
                    String pubDate = snippetObj.getString("publishedAt");

                    String thumbnailUrl = ActivityUtils.getThumbnailUrl(snippetObj, videoId);

                    long pubDateMillis = TimeUtils.toMillis(pubDate, true);

                    String channel = "";

                    if (!snippetObj.isNull("channelTitle")) {
                        channel = snippetObj.getString("channelTitle");
                    }

                    String duration = "";
                    if (!videoObj.isNull("contentDetails")) {
                        JSONObject contentObj = videoObj.getJSONObject("contentDetails");

                        if (!contentObj.isNull("duration")) {

                            String rawDuration = contentObj.getString("duration");

                            if (!TextUtils.isEmpty(rawDuration)) {

                                duration = TimeUtils.formatDuration(rawDuration);

                                // A formatted duration whose first colon-separated part starts
                                // with "0" loses that character. For example, "05:30" becomes
                                // "5:30".
                                if (TextUtils.split(duration, "\\:")[0].startsWith("0")) {
                                    duration = duration.substring(1);
                                }
                            }
                        }
                    }

                    String views = "";

                    if (!videoObj.isNull("statistics")) {
                        JSONObject statistics = videoObj.getJSONObject("statistics");

                        if (!statistics.isNull("viewCount")) {

                            views = statistics.getString("viewCount");

                            if (!TextUtils.isEmpty(views)) {
                                try {
                                    // If formatting throws, the raw viewCount string is kept.
                                    views = ActivityUtils.formatViewCount(formatter, views);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    videos.add(new VideoDetailEntity(channelId, videoId, title, channel, pubDate,
                            pubDateMillis, duration, views, thumbnailUrl));

                } catch (Exception e) {
                    // items that cannot be parsed are skipped
                }
            }
        }
        response.close();

        if (!videos.isEmpty()) {

            List<VideoDetailEntity> newVideos = new ArrayList<>();
            List<VideoDetailEntity> updatedVideos = new ArrayList<>();

            for (VideoDetailEntity video : videos) {

                // A failed count leaves exists false, so the video is treated as new and inserted.
                boolean exists = false;

                try {
                    exists = repository.database.videoDetailDao().count(video.channelId, video.videoId) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!exists) {
                    newVideos.add(video);
                } else {
                    // The stored id, channelId, videoId and duration are kept, while title,
                    // channel, date text, timestamp, views and thumbnail come from the fresh
                    // response. This means a video's duration stays as first stored.
                    VideoDetailEntity storedVideo = repository.database.videoDetailDao().get(video.channelId, video.videoId);
                    updatedVideos.add(new VideoDetailEntity(storedVideo.id, storedVideo.channelId, storedVideo.videoId, video.title, video.channel, video.dateText, video.timestamp, storedVideo.duration, video.views, video.thumbnailUrl));
                }
            }

            // New and existing videos are written in two separate batches, and each batch is
            // skipped when it is empty.
            if (!newVideos.isEmpty()) {
                repository.database.videoDetailDao().insert(newVideos);
            }

            if (!updatedVideos.isEmpty()) {
                repository.database.videoDetailDao().update(updatedVideos);
            }
        }
    }
}
