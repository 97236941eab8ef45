/*
 * Builds the OkHttp clients the workers use, each with its own retry policy and timeouts.
 */
package wrapper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The workers' HTTP clients. */
public final class HttpClients {

    private HttpClients() {
    }

    /**
     * Each call builds a fresh client with its own connection pool, and both timeouts are given in
     * seconds.
     */
    public static OkHttpClient create(boolean retryOnConnectionFailure, long connectTimeoutSeconds, long readTimeoutSeconds) {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(retryOnConnectionFailure)
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .build();
    }
}
