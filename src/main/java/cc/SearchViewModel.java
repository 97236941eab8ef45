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

public class SearchViewModel extends AndroidViewModel {
    public final Application application;
    public final AppComponent repository;
    public final DataSource executors;
    public final WorkManager workManager;
    public final MediatorLiveData<PagedList<Entry>> searchResults = new MediatorLiveData<>();

    public SearchViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        repository = ((MyApplication) application).getRepository();
        executors = ((MyApplication) application).dataSource;
        workManager = WorkManager.getInstance(application);
    }

    public void clearSearch() {
        executors.diskIO.execute(() -> repository.database.searchItemDao().deleteAll());
    }

    public void onSearchFocus() {
        workManager.cancelUniqueWork("feed_x_search_work_name");
    }
}
