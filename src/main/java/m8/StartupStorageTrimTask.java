package m8;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import data.AppComponent;

/**
 * Start-up housekeeping, run by SplashScreen off the main thread: trims the stored entries to the
 * "items_storage_limit" setting as the sync workers do after a sync (bookmarked, then newest, are
 * kept), and then hands the media addresses over, so a limit lowered since the last sync applies
 * at once.
 */
public class StartupStorageTrimTask implements Runnable {
    public final Context context;
    public final AppComponent repository;

    public StartupStorageTrimTask(Context context, AppComponent repository) {
        this.context = context;
        this.repository = repository;
    }

    @Override
    public void run() {
        try {
            int limit = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("items_storage_limit", "500"));
            List<Integer> ids = repository.database.entryDao().getAllIds();
            if (ids.size() > limit) {
                repository.database.entryDao().deleteByIds(new ArrayList<>(ids.subList(limit, ids.size())));
            }
            List<String> lightMediaIds = repository.getLightMediaIds();
            if (!lightMediaIds.isEmpty()) {
                repository.processLightMediaIds(0, lightMediaIds);
            }
            List<String> fullMediaIds = repository.database.entryDao().getFullMediaIds();
            if (!fullMediaIds.isEmpty()) {
                repository.processFullMediaIds(1, fullMediaIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
