/*
 * Adapts many single-method callback interfaces onto one object: each constructor stores a
 * collaborator in target and records a numeric kind, and each interface method casts target to the
 * type it expects and forwards the call. Methods shared by several interfaces (g, d_6, zza_3)
 * switch on kind to pick the cast, so a wrapper has to be built with the constructor that matches
 * the callbacks it will receive, or the cast throws ClassCastException. Target is not fixed: j
 * replaces it with a receiver that k later reads. Other paths turn Task outcomes into results,
 * hash ranges of a ByteBuffer and turn analytics bundles into JSON strings.
 */
package wrapper;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.ads.d1_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import d1.EntryListPageFragment;
import d1.z_2;

import i2.r_2;

import j5.s0_2;

import app.media.a02;
import app.media.a40;
import app.media.b3_2;
import app.media.b91;
import app.media.be0;
import app.media.bv;
import app.media.c40;
import app.media.cu;
import app.media.e02;
import app.media.e71;
import app.media.f2_2;
import app.media.f71;
import app.media.ff0;
import app.media.fi0;
import app.media.fv;
import app.media.g3_2;
import app.media.gg;
import app.media.h32;
import app.media.hg0;
import app.media.kh0;
import app.media.lh;
import app.media.ll1;
import app.media.lz0;
import app.media.me;
import app.media.mi1;
import app.media.mt0;
import app.media.n81;
import app.media.ne;
import app.media.no0;
import app.media.o42;
import app.media.qz0;
import app.media.r42;
import app.media.re0;
import app.media.sh0;
import app.media.si0;
import app.media.sz1;
import app.media.t61;
import app.media.tz0;
import app.media.u51;
import app.media.ug;
import app.media.v51;
import app.media.va0;
import app.media.vp;
import app.media.wa0;
import app.media.xh0;
import app.media.yl0;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.interfaces.ECPrivateKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TaggedWrapper implements d1.a_2.b_2, f2.f_2.a_2, b3_2, f2_2, c40, l5.b_2, kh0, b91, si0, vp, gg, mi1, tz0, v51, OnCompleteListener, e02, o42, Continuation, p8.b_2, q8.b_2 {

    public static TaggedWrapper sharedInstance;
    /**
     * The wrapped collaborator; its runtime type depends on which constructor or j set it, and
     * every callback casts it again.
     */
    public Object target;
    /**
     * Set once by each constructor and read by the switching callbacks to choose how target is
     * cast; for example 20 marks a qz0 target.
     */
    public final int kind;


    /**
     * Target becomes an insertion-ordered map whose initial capacity g6.a_2.g computes from
     * expectedSize.
     */
    public TaggedWrapper(int expectedSize) {
        this.kind = 25;

        this.target = new LinkedHashMap<>(g6.a_2.g(expectedSize));
    }


    @Override
    public void c() {
        // When the no0 target has no s value the call does nothing; otherwise it locks radView so
        // the k.i call runs as one step with respect to other code holding that lock.
        yl0 radView = ((no0) target).s;
        if (radView != null) {
            synchronized (radView) {
                radView.k.i("_videoMediaView");
            }
        }
    }

    @Override
    public Object d_5(Object responseObject) {
        // Routes each e71 entry of the response to the listener registered under entry.a, then
        // returns the same response so callers can chain it.
        re0 provider = (re0) target;
        f71 response = (f71) responseObject;

        m5.f_2 defaultHttpDispatcher = provider.d;
        // Fails at once with NullPointerException if the provider has no dispatcher, before any
        // entry is handled.
        Objects.requireNonNull(defaultHttpDispatcher);

        for (e71 entry : ((List<e71>) response.b.s)) {
            // The q map is checked first; r is consulted only when q lacks the key, and entries in
            // neither map are skipped.
            if (((Map) defaultHttpDispatcher.q).containsKey(entry.a)) {
                wa0 responseListener = (wa0) ((Map) defaultHttpDispatcher.q).get(entry.a);
                responseListener.a(entry.b);
            } else if (((Map) defaultHttpDispatcher.r).containsKey(entry.a)) {
                va0 responseListener = (va0) ((Map) defaultHttpDispatcher.r).get(entry.a);
                JSONObject headerJson = entry.b;
                // The r listeners take a flat String map, so each top-level key is copied with its
                // value read through optString.
                HashMap<String, String> headerMap = new HashMap<>();
                Iterator<String> headerIterator = headerJson.keys();
                while (headerIterator.hasNext()) {
                    String key = headerIterator.next();
                    String value = headerJson.optString(key);
                    if (value != null) {
                        headerMap.put(key, value);
                    }
                }
                responseListener.a(headerMap);
            }
        }
        return response;
    }

    @Override
    public ff0 f(u51 req) {
        return ((t61) target).b(req);
    }

    @Override
    public void g(Object response) {
        // Kind 19 forwards to the mt0's c; every other kind expects a qz0 target and a be0
        // response.
        switch (kind) {
            case 19 -> {
                mt0 source = (mt0) target;
                source.c.G0((f71) response);
            }

            default -> {
                qz0 state = (qz0) target;
                // Storing f and calling b() under the qz0 lock makes them one step with respect to
                // other code that locks the same qz0, such as zza_3.
                synchronized (state) {
                    state.c = ((be0) response).f;
                    ((be0) response).b();
                }
            }
        }
    }

    @Override
    public void i(Object requestObject) {
        androidx.media2.exoplayer.external.drm.a_2.a_3 session = (androidx.media2.exoplayer.external.drm.a_2.a_3) target;
        h1.a_2 request = (h1.a_2) requestObject;
        request.q(session);
    }

    @Override
    public void j(q8.a_2 handler) {
        // Replaces whatever the constructor stored; k casts target to q8.a_2, so it fails on a
        // wrapper whose target is still another non-null object.
        target = handler;

        final String TAG = "FirebaseCrashlytics";
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public void k(String name, Bundle params) {
        q8.a_2 receiver = (q8.a_2) target;
        // With no receiver registered yet, events are dropped without any log.
        if (receiver != null) {
            try {
                String breadcrumbDescription = bundleToJson(name, params);
                // The "$A$:" prefix goes in front of the JSON text before it reaches the receiver;
                // a serialization failure is logged as a warning and the event is dropped instead
                // of thrown.
                String message = "$A$:" + breadcrumbDescription;
                receiver.a(message);
            } catch (JSONException e) {
                final String TAG = "FirebaseCrashlytics";
                Log.w(TAG, "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    /**
     * For name "login" and a bundle holding method="email" this returns
     * {"name":"login","parameters":{"method":"email"}}.
     */
    public static String bundleToJson(String name, Bundle bundle) throws JSONException {
        JSONObject params = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            params.put(key, value);
        }
        JSONObject finalObject = new JSONObject();
        finalObject.put("name", name);
        finalObject.put("parameters", params);
        return finalObject.toString();
    }

    /**
     * Successful and canceled tasks pass through unchanged, as do failures whose exception is not
     * an ApiException or has a status code not listed below.
     */
    @Override
    public Object then(Task task) {
        l6.k_2 idClient = (l6.k_2) target;

        if (!task.isSuccessful() && !task.isCanceled()) {
            Exception exception = task.getException();
            if (exception instanceof ApiException) {
                int code = ((ApiException) exception).getStatusCode();
                // These codes are answered with the Task from idClient.b.a() instead of the
                // failure.
                if (code == 43001 || code == 43002 || code == 43003 || code == 17) {
                    return idClient.b.a();

                } else if (code == 43000) {
                    // Code 43000 and code 15 replace the original failure with a new failed Task
                    // carrying a retry message; a task failing with code 15 yields the timed-out
                    // message.
                    Exception wrappedException = new Exception("Failed to get app set ID due to an internal error. Please try again later.");
                    return Tasks.forException(wrappedException);

                } else if (code == 15) {
                    Exception wrappedException = new Exception("The operation to get app set ID timed out. Please try again later.");
                    return Tasks.forException(wrappedException);
                }
            }

        }

        return task;
    }

    @Override
    public void o(z_2.b_2 responseBuilder) {
        // Passes the t value of the wrapped page fragment to the builder's e.
        responseBuilder.e(((EntryListPageFragment.b_2) target).t);
    }

    /**
     * Sets q on the fi0 target and returns this wrapper so the call can be chained.
     */
    public TaggedWrapper withCallback(lz0 call) {
        ((fi0) target).q = call;
        return this;
    }

    @Override
    public void zza_3() {
        // Only kind 20 does anything here.
        switch(kind) {
            case 20 -> {
                // Entering the empty block waits until any thread inside g's synchronized update
                // on the same qz0 has left it.
                qz0 state = (qz0) target;
                // only acquires and releases the lock
                synchronized (state) {
                }
            }

        }


    }

    @Override
    public void d_6(Object obj) {
        // The obj argument is a listener whose type depends on kind: 8 releases the engine through
        // t.m() without using obj beyond its cast, 13 and 14 hand the stored context or response
        // to the listener, and any other kind expects a me target.
        switch (kind) {
            case 8 -> {
                bv engineHolder = (bv) target;
                fv thisInstance = (fv) obj;
                s0_2.a("Releasing engine reference.");
                engineHolder.t.m();
            }
            case 13 -> {
                Context context = (Context) target;
                hg0 listener = (hg0) obj;
                listener.s(context);
            }
            case 14 -> {
                f71 response = (f71) target;
                sh0 listener = (sh0) obj;
                listener.G0(response);
            }
            default -> {
                me value = (me) target;
                ne listener = (ne) obj;
                listener.b0(value);
            }

        }
    }

    /**
     * Kinds 6 and 29 leave target null, 7 stores a new r_2 and every other kind a new
     * OkHttpClient; the second argument is not read.
     */
    public TaggedWrapper(int kind, q.i_2 unused) {
        this.kind = kind;

        switch(kind) {
            case 6 -> {}
            case 7 -> {
                this.target = new r_2();
            }
            case 29 -> {}
            default -> {
                this.target = new OkHttpClient();
            }
        }

    }

    public TaggedWrapper(Context context) {
        // Kind 13 selects the context branch of d_6.
        this.kind = 13;
        this.target = context;
    }

    public TaggedWrapper(me value) {
        // Kind 16 falls into d_6's default branch, which expects a me target.
        kind = 16;
        this.target = value;
    }

    public TaggedWrapper(cu delegate) {
        kind = 9;
        this.target = delegate;
    }

    public TaggedWrapper(bv target) {
        // Kind 8 selects the engine release branch of d_6.
        kind = 8;
        this.target = target;
    }

    public TaggedWrapper(a40 target) {
        kind = 4;
        this.target = target;
    }

    public TaggedWrapper(WindowManager target) {
        kind = 27;
        this.target = target;
    }

    public TaggedWrapper(ByteBuffer buffer) {
        kind = 5;

        // Keeps a slice, so index 0 and the capacity cover only the bytes between the buffer's
        // position and limit at construction; a buffer at position 10 with limit 100 gives a
        // 90-byte view that zza_4 and e use.
        this.target = buffer.slice();
    }

    public TaggedWrapper(d1_2 target) {
        kind = 23;
        this.target = target;
    }

    public TaggedWrapper(ECPrivateKey target) {
        kind = 24;
        this.target = target;
    }

    public TaggedWrapper(j6.i_2 target) {
        kind = 26;
        this.target = target;
    }

    public TaggedWrapper(l6.k_2 target) {
        kind = 28;
        this.target = target;
    }


    @Override
    public void l(MotionEvent t) {

    }

    public TaggedWrapper(q3.d_2 dataSource) {
        kind = 10;
        this.target = dataSource;
    }

    public TaggedWrapper(byte[] bytes) {
        // The array is read by zza_5.
        kind = 11;
        this.target = bytes;
    }

    @Override
    public void n(g3_2 obj) {
        ((a40) target).c(obj);
    }


    public void sendMessage(String message) {
        try {
            ((cu) target).l(message);
        } catch (RemoteException e) {
            // A RemoteException is logged through s0_2.h and not rethrown, so callers never see
            // it.
            s0_2.h("", e);
        }
    }


    @Override
    public void w(lh params) {
        params.o((ug) target);
    }

    @Override
    public void y(Throwable th) {

    }

    @Override
    public long zza_4() {
        // Reports the size of the slice taken in the constructor, not of the original buffer.
        return ((ByteBuffer) target).capacity();
    }

    @Override
    public xh0 zza_5() {
        return new h32((byte[]) target);
    }


    public TaggedWrapper(re0 target) {
        kind = 12;
        this.target = target;
    }

    public TaggedWrapper(fi0 target) {
        kind = 15;
        this.target = target;
    }

    public TaggedWrapper(no0 target) {
        kind = 17;
        this.target = target;
    }

    public TaggedWrapper(mt0 target) {
        // Kind 19 selects the mt0 branch of g.
        kind = 19;
        this.target = target;
    }

    public TaggedWrapper(qz0 target) {
        // Kind 20 selects zza_3's lock branch; g's default branch also expects a qz0 target.
        kind = 20;
        this.target = target;
    }

    public TaggedWrapper(t61 target) {
        kind = 21;
        this.target = target;
    }

    public TaggedWrapper(f71 target) {
        // Kind 14 selects the response branch of d_6.
        kind = 14;
        this.target = target;
    }

    public TaggedWrapper(n81 target) {
        kind = 22;
        this.target = target;
    }

    @Override
    public JSONObject a() {
        return null;
    }

    @Override
    public JSONObject zza_2() {
        return null;
    }

    @Override
    public void b(ll1 params) {
        WindowManager windowManager = (WindowManager) target;
        // The default display of the wrapped WindowManager goes to r42.a together with params.p.
        Display display = windowManager.getDefaultDisplay();
        r42.a((r42) params.p, display);
    }

    @Override
    public int d(Object obj) {
        j6.i_2 sr = (j6.i_2) target;
        sz1 sizeSelector = (sz1) obj;
        try {
            boolean matches = sizeSelector.c(sr);
            if (matches) {
                return 1;
            }
        } catch (a02 e) {
            return -1;
        }
        return 0;
    }

    @Override
    public void e(MessageDigest[] digests, long offset, int chunkSize) {
        ByteBuffer copy;
        // Position and limit live on the shared buffer, so setting them and slicing under its lock
        // keeps concurrent calls from mixing each other's ranges.
        synchronized (target) {
            ByteBuffer source = (ByteBuffer) target;
            int start = (int) offset;
            ((Buffer) source).clear();
            ((Buffer) source).position(start);
            ((Buffer) source).limit(start + chunkSize);
            // With offset 4096 and chunkSize 1024 the slice covers bytes 4096 to 5119 and is read
            // after the lock is released.
            copy = source.slice();
        }

        for (MessageDigest digest: digests) {
            ((Buffer) copy).position(0);
            digest.update(copy);
        }
    }

    @Override
    public void onComplete(Task task) {
        // Cancellation is checked first, then success; a failed task is passed to n.
        d1_2 result = (d1_2) target;

        if (task.isCanceled()) {
            result.cancel(false);
        } else if (task.isSuccessful()) {
            result.m(task.getResult());
        } else {
            Exception exception = task.getException();
            if (exception == null) {
                // A failed task with no exception has nothing to forward, so it raises
                // IllegalStateException.
                throw new IllegalStateException();
            }
            result.n(exception);
        }

    }
}
