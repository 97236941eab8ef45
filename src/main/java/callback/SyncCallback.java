/*
 * An OkHttp callback for one groups request: a failed call is only logged, while a response is
 * passed with its worker, context and repository to YoutubeTypeSyncWorker.saveFeedGroups.
 */
package callback;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telsarel.android.service.YoutubeTypeSyncWorker;

import java.io.IOException;

import data.AppComponent;
import ld.AppLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** The answer to YoutubeTypeSyncWorker's channels or playlists request: updates the stored groups' titles and kinds. */
public final class SyncCallback implements Callback {
    public final YoutubeTypeSyncWorker worker;
    public final String url;
    public final Context context;
    public final AppComponent repository;

    public SyncCallback(YoutubeTypeSyncWorker worker, String url, Context context, AppComponent repository) {
        this.worker = worker;
        this.url = url;
        this.context = context;
        this.repository = repository;
    }

    // the address without its query, which holds the API key
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Nothing is retried after a failure; the stored groups stay as they were.
        AppLog.log("YouTube groups not updated from %s: %s", url.replaceFirst("\\?.*", ""), e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // try-with-resources closes the response once saveFeedGroups returns or throws.
        try (Response answer = response) {
            YoutubeTypeSyncWorker.saveFeedGroups(worker, context, answer, repository);
        } catch (Exception e) {
            AppLog.log("YouTube groups not updated from %s: %s", url.replaceFirst("\\?.*", ""), e);
        }
    }
}
