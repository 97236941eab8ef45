package cc;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.WorkManager;

import com.telsarel.android.MyApplication;

import common.DataSource;
import data.AppComponent;
import model.Entry;

/**
 * The search screen's state: the results FeedSearchWorker stores in the search table, and the
 * search work itself (unique name "feed_x_search_work_name").
 */
public class SearchViewModel extends AndroidViewModel {
    public final Application application;
    public final AppComponent repository;
    public final DataSource executors;
    public final WorkManager workManager;
    /** The stored results; SearchFragment adds their paged source. */
    public final MediatorLiveData<PagedList<Entry>> searchResults = new MediatorLiveData<>();

    public SearchViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        repository = ((MyApplication) application).getRepository();
        executors = ((MyApplication) application).dataSource;
        workManager = WorkManager.getInstance(application);
    }

    /** Empties the search table, off the main thread. */
    public void clearSearch() {
        executors.diskIO.execute(() -> repository.database.searchItemDao().deleteAll());
    }

    /** A new query is being typed: the search still running for the last one is stopped. */
    public void onSearchFocus() {
        workManager.cancelUniqueWork("feed_x_search_work_name");
    }
}
