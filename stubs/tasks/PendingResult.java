// Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task): a result that
// succeeds or fails once. Listeners run on the main thread; those added with an activity are
// dropped when that activity stops.
package tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public final class PendingResult<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized void setResult(T value) {
        finish(value, null);
    }

    public synchronized void setException(Exception e) {
        finish(null, e);
    }

    public PendingResult<T> addSuccessListener(ComponentActivity activity, SuccessListener<? super T> listener) {
        return add(activity, () -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public PendingResult<T> addFailureListener(ComponentActivity activity, FailureListener listener) {
        return add(activity, () -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    private void finish(T value, Exception e) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        result = value;
        exception = e;
        for (Runnable call : waiting) {
            mainHandler.post(call);
        }
        waiting.clear();
    }

    private synchronized PendingResult<T> add(ComponentActivity activity, Runnable call) {
        BoundCall bound = new BoundCall(call);
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_STOP) {
                    bound.dropped = true;
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        if (complete) {
            mainHandler.post(bound);
        } else {
            waiting.add(bound);
        }
        return this;
    }

    /** A listener call bound to an activity: skipped once the activity has stopped. */
    private static final class BoundCall implements Runnable {
        private final Runnable call;
        volatile boolean dropped;

        BoundCall(Runnable call) {
            this.call = call;
        }

        @Override
        public void run() {
            if (!dropped) {
                call.run();
            }
        }
    }
}
