/*
 * Runs each test against a fresh MockWebServer. Its dispatcher records every request and answers
 * by exact path from the answers map. startServer points Constantes.REMOTE_HOST at that server, so
 * the next getService call builds a service for it. The helpers build JSON lists and articles and
 * count requests by path prefix. waitFor polls a condition while running the main looper, where
 * Retrofit callbacks land.
 */
package lab.brhm.moshaednet;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lab.brhm.moshaednet.model.Article;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at a MockWebServer that answers each path from answers ("[]" when none is set)
 * and keeps the requests it gets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, String> answers = new HashMap<>();
    protected final List<RecordedRequest> requests = new ArrayList<>();
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The dispatcher runs on the server's thread while tests read requests on their
                // own thread, so both sides lock the list.
                synchronized (requests) {
                    requests.add(request);
                }
                // The path includes any query string, so keys in answers must match it exactly.
                String body = answers.get(request.getPath());
                return new MockResponse().setBody(body == null ? "[]" : body);
            }
        });
        server.start();
        // The server gets a new port for each test. getService builds a new service once the host
        // differs from the last one it used.
        Constantes.REMOTE_HOST = server.url("/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected static String list(Object... items) {
        return new Gson().toJson(items);
    }

    protected static Article article(int id, String content, int date) {
        // The image URL points at the mock server, so image requests reach it too and get its
        // default answer.
        return new Article("title " + id, content, 1, "http://127.0.0.1/" + id, Constantes.REMOTE_HOST + "image.png", date, id * 10, false, id);
    }

    /** Runs the main looper until the condition holds, as the server's answers come in. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds, before the final assert fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Callbacks are posted to the main looper, and Robolectric runs them only when the
            // looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** How many requests the server got whose path starts with the given one. */
    protected int count(String path) {
        int count = 0;
        synchronized (requests) {
            // A prefix match: count("/search/old/0") also counts that path with a query string
            // appended.
            for (RecordedRequest request : requests)
                if (request.getPath().startsWith(path))
                    count++;
        }
        return count;
    }
}
