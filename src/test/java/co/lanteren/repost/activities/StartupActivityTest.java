/*
 * Tests the startup screen's sign-in. It obtains a 48-character token, stores the login time in
 * seconds and opens the main screen. It reuses a token that is less than eight hours old, signs in
 * again after a 401, and shows its error panel when the backend cannot be reached or answers with
 * something other than JSON. startUntilDone also serves as the sign-in step for other screens'
 * tests. The answering helper starts a loopback server with a fixed reply, so the client's retries
 * can be counted.
 */
package co.lanteren.repost.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.callbacks.ResourceIds;
import app.network.api.Preferences;
import app.network.api.RepostClient;
import co.lanteren.repost.BApplication;
import co.lanteren.repost.Backend;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest extends Backend {

    /**
     * Returns once the screen finishes or its error panel shows, so both success and failure tests
     * can use it.
     */
    static StartupActivity startUntilDone() throws InterruptedException {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Backend.await(() -> activity.isFinishing()
                || activity.findCachedView(ResourceIds.activity_startup_error_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void signsInAndOpensMain() throws Exception {
        StartupActivity activity = startUntilDone();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Preferences preferences = activity.getBApplication().getPreference();
        assertEquals(48, preferences.getString("API_TOKEN", "").length());
        // LAST_LOGIN is stored in seconds; the check is that it was written less than 60 seconds
        // ago.
        assertTrue(System.currentTimeMillis() / 1000 - preferences.getLong("LAST_LOGIN", 0L) < 60);
    }

    @Test
    public void reusesTokenWithinEightHoursAndSignsInAgainOn401() throws Exception {
        Preferences preferences = ((BApplication) RuntimeEnvironment.getApplication()).getPreference();
        long now = System.currentTimeMillis() / 1000;
        preferences.setString("API_TOKEN", "kept-token");
        // 28800 s is exactly eight hours; at that age the kept token is not reused and a new one
        // replaces it.
        preferences.setLong("LAST_LOGIN", now - 28800);
        startUntilDone();
        assertNotEquals("kept-token", preferences.getString("API_TOKEN", ""));

        preferences.setString("API_TOKEN", "kept-token");
        // 28700 s is 100 s short of eight hours, so the kept token is used as it is.
        preferences.setLong("LAST_LOGIN", now - 28700);
        startUntilDone();
        assertEquals("kept-token", preferences.getString("API_TOKEN", ""));
        // The backend never issued it: a call's 401 makes the client sign in again, then retry
        JSONObject[] account = new JSONObject[1];
        ((BApplication) RuntimeEnvironment.getApplication()).getRequester().getAccount(result -> {
            account[0] = result;
            return Unit.INSTANCE;
        });
        Backend.await(() -> account[0] != null);
        // The retried call succeeds, the new account has 10 coins, and the unknown token has been
        // replaced by a real 48-character one.
        assertEquals(10, account[0].getInt("coins"));
        assertEquals(48, preferences.getString("API_TOKEN", "").length());
    }

    @Test
    public void showsErrorAndTriesAgain() throws Exception {
        BApplication application = (BApplication) RuntimeEnvironment.getApplication();
        // decodedString is the base URL the app signs in against; port 1 on loopback refuses the
        // connection, so sign-in fails.
        application.decodedString = "http://127.0.0.1:1/api";
        StartupActivity activity = startUntilDone();
        assertFalse(activity.isFinishing());
        // The loading indicator is hidden while the error is shown.
        assertEquals(View.GONE, activity.findCachedView(ResourceIds.activity_startup_loading).getVisibility());

        // The real base is restored before the tap, so the retry succeeds; the error panel hides
        // as soon as it is tapped.
        application.decodedString = Backend.base;
        activity.findCachedView(ResourceIds.activity_startup_try_again_button).performClick();
        assertEquals(View.GONE, activity.findCachedView(ResourceIds.activity_startup_error_layout).getVisibility());
        Backend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** A backend on loopback that answers every request with this status and body, counting them */
    static HttpServer answering(int code, String body, AtomicInteger requests) throws Exception {
        // Port 0 lets the system choose a free port, which tests read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The content length is body.length(), which matches the byte count for single-byte
            // text like the bodies used here.
            exchange.sendResponseHeaders(code, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void signInAnswerThatIsNotJsonShowsTheError() throws Exception {
        HttpServer server = answering(200, "OK", new AtomicInteger());
        ((BApplication) RuntimeEnvironment.getApplication()).decodedString = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        StartupActivity activity = startUntilDone();
        server.stop(0);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findCachedView(ResourceIds.activity_startup_error_layout).getVisibility());
    }

    /** A 401 signs in once and resends once; when both fail with 401 too, the caller hears of the failure */
    @Test
    public void persistent401EndsInFailure() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = answering(401, "{}", requests);
        RepostClient client = new RepostClient(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/api", "someone", "app", "stale-token", token -> Unit.INSTANCE);
        boolean[] answered = {false};
        client.getAccount(account -> {
            // Only a null account counts as the failure answer.
            answered[0] = account == null;
            return Unit.INSTANCE;
        });
        Backend.await(() -> answered[0]);
        // The request count is taken when the answer arrives, then compared again after 200 ms to
        // show that no further retries follow.
        int sent = requests.get();
        Thread.sleep(200);
        server.stop(0);
        assertTrue(answered[0]);
        assertEquals(sent, requests.get());
    }
}
