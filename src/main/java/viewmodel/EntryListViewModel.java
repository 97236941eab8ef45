package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.telsarel.android.MyApplication;
import com.telsarel.android.service.FeedSyncWorker;

import common.DataSource;
import data.AppComponent;
import model.Entry;
import wrapper.AppPreferences;

/** The entry list of one page: its paged entries and the feed sync that refills them. */
public class EntryListViewModel extends AndroidViewModel {
    public final AppComponent repository;
    public final DataSource executors;
    public final WorkManager workManager;
    /** The page's entries; EntryListFragment adds the paged source it chose. */
    public final MediatorLiveData<PagedList<Entry>> entries = new MediatorLiveData<>();
    /** The paged source that entries reads now. */
    public LiveData<PagedList<Entry>> source;

    public EntryListViewModel(@NonNull Application application) {
        super(application);
        repository = ((MyApplication) application).getRepository();
        executors = ((MyApplication) application).dataSource;
        workManager = WorkManager.getInstance(application);
    }

    /**
     * Fetches the feeds of the category (or all feeds when isCategory is false) with
     * FeedSyncWorker, tagged "tag_feed_refresh_work" + categoryId for the page's refresh indicator.
     * A sync of the category already queued or running is kept, and the category counts as
     * refreshed for this launch.
     */
    public void syncFeeds(int categoryId, boolean isCategory) {
        AppPreferences.setCategoryRefreshing(getApplication(), categoryId, true);
        Data inputData = new Data.Builder()
                .putInt("id", categoryId)
                .putBoolean("is_category", isCategory)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedSyncWorker.class)
                .setInputData(inputData)
                .addTag("tag_feed_refresh_work" + categoryId)
                .build();
        workManager.beginUniqueWork("feed_refresh_work_name" + categoryId, ExistingWorkPolicy.KEEP, request)
                .enqueue();
    }
}
