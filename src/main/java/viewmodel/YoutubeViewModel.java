package viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.telsarel.android.MyApplication;
import com.telsarel.android.service.YoutubeTypeSyncWorker;

import java.util.List;

import common.DataSource;
import data.AppComponent;
import model.VideoDetailEntity;
import wrapper.AppPreferences;

/**
 * The videos of one channel or playlist (a tab), or of the video search (SEARCH_ID), paged from
 * the database, and the YoutubeTypeSyncWorker runs that fill it. The worker runs are unique per
 * tag ("tag_type_video_refresh_work" or "tag_type_load_more_work" + type id), so each tag names
 * one run, the one the screens' observers watch.
 */
public class YoutubeViewModel extends AndroidViewModel {

    /** The type id the search results are stored under; feed groups start at 1. */
    public static final int SEARCH_ID = 0;

    public final AppComponent repository;
    public final DataSource executors;
    public final WorkManager workManager;
    public final MediatorLiveData<PagedList<VideoDetailEntity>> pagedVideos = new MediatorLiveData<>();
    /** The paged source that pagedVideos follows now (main thread only). */
    public LiveData<PagedList<VideoDetailEntity>> videos;
    /** The saved searches, offered as suggestions while the search field has focus. */
    public final MutableLiveData<List<String>> savedSearches = new MutableLiveData<>();
    /** The channel or playlist id, or the search query; null on a search screen before its first search. */
    public volatile String uniqueId;
    public volatile boolean isChannel;

    public YoutubeViewModel(Application application) {
        super(application);
        repository = ((MyApplication) application).getRepository();
        executors = ((MyApplication) application).dataSource;
        workManager = WorkManager.getInstance(application);
    }

    /** Fetches the type's newest videos, or with loadMore its next page; REPLACE restarts a refresh, KEEP lets a running load go on. */
    public void syncVideos(int typeId, boolean loadMore) {
        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }
        String tag = (loadMore ? "tag_type_load_more_work" : "tag_type_video_refresh_work") + typeId;
        Data inputData = new Data.Builder()
                .putBoolean("is_type_video", true)
                .putInt("id", typeId)
                .putString("unique_id", uniqueId)
                .putBoolean("is_channel", isChannel)
                .putBoolean("is_load_more", loadMore)
                .putBoolean("is_search", typeId == SEARCH_ID)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class)
                .setInputData(inputData)
                .addTag(tag)
                .build();
        workManager.beginUniqueWork(tag, loadMore ? ExistingWorkPolicy.KEEP : ExistingWorkPolicy.REPLACE, request).enqueue();
    }

    /** Drops the last search's results and searches videos for the query. */
    public void search(String query) {
        executors.diskIO.execute(() -> {
            uniqueId = query;
            isChannel = true;
            AppPreferences.setNextPageToken(getApplication(), SEARCH_ID, "");
            repository.database.videoDetailDao().deleteByChannel(SEARCH_ID);
            syncVideos(SEARCH_ID, false);
        });
    }

    /** The search field got focus: offer the saved searches. */
    public void onSearchFocus() {
        savedSearches.setValue(AppPreferences.getSavedSearches(getApplication()));
    }
}
