package common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background executor for database work, made once in MyApplication.onCreate. The
 * database callback fills a new database on it.
 */
public class DataSource {

    public final ExecutorService diskIO = Executors.newSingleThreadExecutor();
}
