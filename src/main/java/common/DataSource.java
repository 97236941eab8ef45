package common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataSource {
    public final ExecutorService diskIO = Executors.newSingleThreadExecutor();
}
