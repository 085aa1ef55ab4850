/*
 * Runs GsonRequest against the local test backend under Robolectric and checks three outcomes: a
 * parsed holder, a delivered VolleyError, and no delivery after cancellation. Each test builds a
 * request through send, whose success and error listeners both feed record, so successes and
 * errors land in one ordered list. await then drives the main looper until the expected number of
 * results has arrived, and also checks that every result was delivered on the main thread.
 */
package com.zm.ahedy.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.brilevik.app.TestBackend;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.KaiJiYeNewModel;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.my.GsonRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@SuppressWarnings("unchecked")
public class GsonRequestTest {
    private static final String URL = "https://api.lender.example/appsvc/guanjia/kaijiping";
    private static final TypeToken<JsonHolder<KaiJiYeNewModel>> TYPE = new TypeToken<JsonHolder<KaiJiYeNewModel>>() {
    };
    /** Responses and VolleyErrors in the order they reached the main thread. */
    private final List<Object> got = new ArrayList<Object>();
    /**
     * Starts true and is only ANDed with later checks, so a single delivery off the main looper
     * fails the next await.
     */
    private boolean onMainThread = true;

    @Before
    public void setUp() {
        // Resetting the backend first drops any writes made by an earlier test, so every test
        // reads the same starting data.
        TestBackend.reset();
        AHttp.init(RuntimeEnvironment.getApplication());
    }

    private Map<String, String> signed() {
        Map<String, String> params = AHttpParams.getJavaEncodeParams(1001);
        params.put("CmdId", "kaijiping");
        params.put("imei", "test-imei");
        return params;
    }

    private <T> void send(TypeToken<T> type, Map<String, String> params, String tag) {
        GsonRequest<T> request = new GsonRequest<T>(Request.Method.POST, URL, type,
                response -> record(response), error -> record(error), params);
        // With caching off, a reply is never served from Volley's cache, so each send reaches the
        // backend.
        request.setShouldCache(false);
        request.setTag(tag);
        AHttp.getRequestQueue().add(request);
    }

    private void record(Object result) {
        // Listeners run when the main looper is idled, so they should see the main looper as their
        // own.
        onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        got.add(result);
    }

    /**
     * JUnit creates a new test instance for each test, so got starts empty and count is cumulative
     * within one test; for example, the second result is awaited with 2.
     */
    private Object await(int count) throws InterruptedException {
        // Gives up after 500 rounds of idling and a 10 ms sleep, about five seconds, and then lets
        // the assertion report the shortfall.
        for (int i = 0; i < 500 && got.size() < count; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, got.size());
        assertTrue(onMainThread);
        return got.get(count - 1);
    }

    @Test
    public void signedRequestDeliversParsedHolder() throws Exception {
        send(TYPE, signed(), "t");
        JsonHolder<KaiJiYeNewModel> holder = (JsonHolder<KaiJiYeNewModel>) await(1);
        // The expected values are read from the backend's live data rather than written into the
        // test.
        JsonObject start = TestBackend.BACKEND.data().getAsJsonObject("kaijiping");
        assertEquals(0, holder.status);
        assertEquals(start.getAsJsonArray("pic").get(1).getAsString(), holder.data.pic.get(1));
        assertEquals(start.getAsJsonArray("btn").size(), holder.data.btn.size());
        JsonObject btn = start.getAsJsonArray("btn").get(1).getAsJsonObject();
        assertEquals(btn.get("title").getAsString(), holder.data.btn.get(1).title);
        assertEquals(btn.get("type").getAsInt(), holder.data.btn.get(1).type);
    }

    @Test
    public void connectionFailureAndBadJsonReachErrorListener() throws Exception {
        int closedPort;
        // Port 0 picks a free port, which is closed again when the try block ends, so nothing
        // listens on it for the request.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("ahttp.base.url", "http://127.0.0.1:" + closedPort);
        try {
            send(TYPE, signed(), "t");
            assertTrue(await(1) instanceof VolleyError);
        } finally {
            // Restored in finally so the second request and later tests reach the backend again.
            System.setProperty("ahttp.base.url", TestBackend.BACKEND.url());
        }
        // The start pictures' data is an object, not the list asked for.
        send(new TypeToken<JsonHolder<List<String>>>() {
        }, signed(), "t");
        assertTrue(await(2) instanceof VolleyError);
    }

    @Test
    public void cancelledTagDeliversNothing() throws Exception {
        send(TYPE, signed(), "gone");
        AHttp.getRequestQueue().cancelAll("gone");
        send(TYPE, signed(), "kept");
        assertTrue(await(1) instanceof JsonHolder);
        // Gives the cancelled request time to finish, then idles the looper once more to prove it
        // delivered nothing.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }
}
