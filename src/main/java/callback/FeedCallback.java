package callback;

import androidx.annotation.NonNull;

import com.telsarel.android.service.FeedSyncWorker;

import java.io.IOException;

import data.AppComponent;
import logging.Logger;
import model.FeedItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One enqueued feed fetch of FeedSyncWorker: the answer is parsed and stored as on the synchronous
 * path (parseFeedResponse); a failed call falls back to the jsoup fetch, run on its own thread.
 */
public class FeedCallback implements Callback {

    private final FeedSyncWorker worker;
    private final String url;
    private final AppComponent repository;
    private final FeedItem feedItem;

    public FeedCallback(FeedSyncWorker worker, String url, AppComponent repository, FeedItem feedItem) {
        this.worker = worker;
        this.url = url;
        this.repository = repository;
        this.feedItem = feedItem;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Logger.debug("feed %s failed (%s), trying jsoup", url, e);
        worker.startFeedFetch(repository, feedItem, false, "", true);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        worker.parseFeedResponse(response, repository, feedItem, false);
    }
}
