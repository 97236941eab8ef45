/*
 * Checks two signal factories and a callback handler. The factories must complete their futures on
 * a TaskExecutor over a real thread pool. The handler's dispatchTransaction must route Parcel
 * transaction codes 2 and 3 to its callbacks and refuse any other code.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignalsTest {

    @Test
    public void factoriesCompleteTheirFutures() throws Exception {
        // A single-thread pool owned by the test; the finally block shuts it down even when an
        // assertion fails.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            TaskExecutor executor = new TaskExecutor(pool);
            // The value from the supplier lambda comes back as timeMillis once the future
            // completes.
            assertEquals(1234L, new SignalProviderFactory(executor, () -> 1234L).createFuture().get().timeMillis);
            List<String> names = Arrays.asList("a", "b");
            assertEquals(names, new ListSignalProviderFactory(new ProviderConfig(), executor, names).createFuture().get().names);
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void callbackStubRoutesCodesTwoAndThreeAndRefusesOthers() {
        List<String> calls = new ArrayList<>();
        // The lambda gets failure messages, and the anonymous override records onSignals calls.
        // Both go into one list, so their order can be checked.
        SignalCallbackHandler handler = new SignalCallbackHandler(message -> calls.add("failure " + message)) {
            @Override
            public void onSignals(String first, String second, Bundle bundle) {
                calls.add(first + " " + second + " " + bundle.getString("k"));
            }
        };
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Code 2 carries one string, which reaches the failure callback.
        data.writeString("boom");
        // Rewinds the parcel so the handler reads from the start, not after the written data.
        data.setDataPosition(0);
        assertTrue(handler.dispatchTransaction(2, data, reply, 0));

        data = Parcel.obtain();
        data.writeString("x");
        data.writeString("y");
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // The handler reads this int ahead of the bundle; the bundle's own parcel form follows it.
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        data.setDataPosition(0);
        assertTrue(handler.dispatchTransaction(3, data, reply, 0));
        assertEquals(Arrays.asList("failure boom", "x y v"), calls);

        Parcel empty = Parcel.obtain();
        // An unknown code returns false and leaves the reply parcel with no data.
        assertFalse(handler.dispatchTransaction(4, data, empty, 0));
        assertEquals(0, empty.dataSize());
    }
}
