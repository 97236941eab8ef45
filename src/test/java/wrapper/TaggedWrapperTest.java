/*
 * Checks the branches of TaggedWrapper. The argument it is built with, either an int kind with a
 * second value or an object of a particular app.media type, decides what each of its methods does.
 * The tests use small types whose fields record what they receive: breadcrumbs from analytics
 * events, digests of one chunk of a byte buffer, copying a task's outcome into a future, app set
 * ID errors, sending response entries to keyed listeners, size matching, and the kind-specific
 * targets and listener calls.
 */
package wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import app.media.be0;
import app.media.bv;
import app.media.e71;
import app.media.f71;
import app.media.fv;
import app.media.hg0;
import app.media.me;
import app.media.mt0;
import app.media.ne;
import app.media.qz0;
import app.media.re0;
import app.media.sh0;
import app.media.sz1;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.d1_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaggedWrapperTest {

    @Test
    public void analyticsEventsBecomeBreadcrumbsOnceAReceiverIsRegistered() throws Exception {
        TaggedWrapper source = new TaggedWrapper(6, null);
        Bundle params = new Bundle();
        params.putInt("a", 1);
        params.putString("b", "x");
        // Before j registers a receiver, the first call to k must be dropped, so only one
        // breadcrumb is expected later.
        source.k("open", params); // no receiver yet: nothing is sent

        List<String> crumbs = new ArrayList<>();
        source.j(crumbs::add);
        source.k("open", params);

        assertEquals(1, crumbs.size());
        // A breadcrumb is the four-character prefix $A$: followed by JSON with the event name and
        // its parameters, so substring(4) leaves only the JSON.
        assertTrue(crumbs.get(0).startsWith("$A$:"));
        JSONObject json = new JSONObject(crumbs.get(0).substring(4));
        assertEquals("open", json.getString("name"));
        assertEquals(1, json.getJSONObject("parameters").getInt("a"));
        assertEquals("x", json.getJSONObject("parameters").getString("b"));
    }

    @Test
    public void chunkDigestFeedsExactlyTheChunkToEveryDigest() throws Exception {
        byte[] bytes = new byte[100];
        // Each byte holds its own index, so a digest of a known range can be rebuilt directly from
        // the array.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        ByteBuffer callers = ByteBuffer.wrap(bytes);
        // Position 10 makes the wrapped view start at index 10, so zza_4 reports the 90 bytes that
        // remain.
        callers.position(10);
        TaggedWrapper data = new TaggedWrapper(callers);
        assertEquals(90, data.zza_4());

        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // Offsets count from the view's start: offset 20 with length 16 covers absolute bytes 30
        // to 45, and every digest in the array receives exactly those bytes.
        data.e(new MessageDigest[] {sha, md5}, 20, 16);

        byte[] chunk = Arrays.copyOfRange(bytes, 30, 46);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(chunk), sha.digest());
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(chunk), md5.digest());
        data.e(new MessageDigest[] {sha}, 40, 4); // beyond the last chunk
        // digest() above reset sha, so it now holds only bytes 50 to 53, which are offset 40 plus
        // the view's start of 10.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(Arrays.copyOfRange(bytes, 50, 54)), sha.digest());
        // Hashing leaves the caller's position and limit as they were.
        assertEquals(10, callers.position());
        assertEquals(100, callers.limit());
    }

    @Test
    public void taskOutcomeIsCopiedToTheFuture() throws Exception {
        // onComplete copies cancellation, the result or the exception onto the future; a failure
        // comes back from get() wrapped in ExecutionException, holding the same cause object.
        d1_2 cancelled = new d1_2();
        new TaggedWrapper(cancelled).onComplete(Tasks.forCanceled());
        assertTrue(cancelled.isCancelled());

        d1_2 done = new d1_2();
        new TaggedWrapper(done).onComplete(Tasks.forResult("id"));
        assertEquals("id", done.get());

        d1_2 failed = new d1_2();
        Exception cause = new Exception("x");
        new TaggedWrapper(failed).onComplete(Tasks.forException(cause));
        assertSame(cause, assertThrows(ExecutionException.class, failed::get).getCause());
    }

    @Test
    public void appSetIdErrorsFallBackOrGetReadableFailures() {
        Task<String> fallback = Tasks.forResult("fallback-id");
        // The client is built with a supplier of the fallback task, so assertSame can show that
        // the fallback itself is returned.
        TaggedWrapper client = new TaggedWrapper(new l6.k_2(() -> fallback));
        // Each of these four status codes is answered with the fallback task.
        for (int code : new int[] {43001, 43002, 43003, 17}) {
            assertSame(fallback, client.then(Tasks.forException(new ApiException(new Status(code)))));
        }
        // Code 43000 becomes a failed task with a readable internal-error message, and code 15
        // becomes one with a timeout message.
        Task<?> internal = (Task<?>) client.then(Tasks.forException(new ApiException(new Status(43000))));
        assertFalse(internal.isSuccessful());
        assertEquals("Failed to get app set ID due to an internal error. Please try again later.",
                internal.getException().getMessage());
        Task<?> timedOut = (Task<?>) client.then(Tasks.forException(new ApiException(new Status(15))));
        assertEquals("The operation to get app set ID timed out. Please try again later.",
                timedOut.getException().getMessage());

        // Any other status code, an exception that is not an ApiException, and a successful task
        // are all returned unchanged as the same instance.
        Task<?> other = Tasks.forException(new ApiException(new Status(8)));
        assertSame(other, client.then(other));
        Task<?> plain = Tasks.forException(new Exception("io"));
        assertSame(plain, client.then(plain));
        Task<?> ok = Tasks.forResult("id");
        assertSame(ok, client.then(ok));
    }

    @Test
    public void responseHeadersGoToTheJsonListenerFirstElseTheStringMapListener() throws Exception {
        // q maps a key to a listener that takes the JSON object, and r maps a key to a listener
        // that takes a map of strings.
        m5.f_2 dispatcher = new m5.f_2();
        List<JSONObject> json = new ArrayList<>();
        List<Map<String, String>> maps = new ArrayList<>();
        dispatcher.q.put("a", json::add);
        dispatcher.r.put("a", maps::add);
        dispatcher.r.put("b", maps::add);
        JSONObject first = new JSONObject("{\"x\":1}");
        // Key a has both kinds of listener but only the JSON one receives it. Key b has only a map
        // listener, and its values arrive as strings, with 2 becoming "2". Key c has no listener.
        f71 response = new f71(List.of(new e71("a", first),
                new e71("b", new JSONObject("{\"n\":2,\"s\":\"t\"}")), new e71("c", new JSONObject())));

        // d_5 sends the entries out and returns the same response it was given.
        assertSame(response, new TaggedWrapper(new re0(dispatcher)).d_5(response));
        assertEquals(List.of(first), json);
        assertEquals(List.of(Map.of("n", "2", "s", "t")), maps);
    }

    @Test
    public void sizeSelectorAnswersMatchNoMatchOrError() {
        TaggedWrapper size = new TaggedWrapper(new j6.i_2(320, 50));
        // The selector answers 1 when the width and height match 320x50 and 0 when they differ.
        // When sz1.c throws because the text is not of the form <width>x<height>, it answers -1.
        assertEquals(1, size.d(new sz1("320x50")));
        assertEquals(0, size.d(new sz1("300x250")));
        assertEquals(-1, size.d(new sz1("fluid")));
    }

    @Test
    public void kindsPickTargetsAndBranches() {
        // Kinds 6 and 29 leave target null, kind 7 creates an i2.r_2, and kind 3 creates an
        // OkHttpClient.
        assertNull(new TaggedWrapper(6, null).target);
        assertNull(new TaggedWrapper(29, null).target);
        assertTrue(new TaggedWrapper(7, null).target instanceof i2.r_2);
        assertTrue(new TaggedWrapper(3, null).target instanceof OkHttpClient);

        List<Object> seen = new ArrayList<>();
        f71 response = new f71(List.of());
        mt0 source = new mt0();
        source.c = seen::add;
        // When the wrapper holds an mt0, g hands the response to the source's listener c.
        new TaggedWrapper(source).g(response);
        qz0 state = new qz0();
        be0 loaded = new be0("v");
        // When the wrapper holds a qz0, g stores the loaded value in state.c and calls b() on the
        // loaded result.
        new TaggedWrapper(state).g(loaded);
        assertEquals("v", state.c);
        assertTrue(loaded.handedOver);

        bv holder = new bv();
        // When the wrapper holds a bv, d_6 releases one reference, so the count drops from 1 to 0.
        new TaggedWrapper(holder).d_6(new fv());
        assertEquals(0, holder.t.count);
        Context context = RuntimeEnvironment.getApplication();
        new TaggedWrapper(context).d_6((hg0) seen::add);
        new TaggedWrapper(response).d_6((sh0) seen::add);
        me value = new me();
        new TaggedWrapper(value).d_6((ne) seen::add);
        // The expected order is the response from the mt0 branch, then the context, the response
        // and the me value handed to each listener in turn.
        assertEquals(List.of(response, context, response, value), seen);
    }
}
