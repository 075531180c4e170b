package co.lanteren.repost.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.callbacks.ResourceIds;
import app.network.api.Preferences;
import co.lanteren.repost.BApplication;
import co.lanteren.repost.Backend;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest extends Backend {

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
        assertTrue(System.currentTimeMillis() / 1000 - preferences.getLong("LAST_LOGIN", 0L) < 60);
    }

    @Test
    public void reusesTokenWithinEightHoursAndSignsInAgainOn401() throws Exception {
        Preferences preferences = ((BApplication) RuntimeEnvironment.getApplication()).getPreference();
        long now = System.currentTimeMillis() / 1000;
        preferences.setString("API_TOKEN", "kept-token");
        preferences.setLong("LAST_LOGIN", now - 28800);
        startUntilDone();
        assertNotEquals("kept-token", preferences.getString("API_TOKEN", ""));

        preferences.setString("API_TOKEN", "kept-token");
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
        assertEquals(10, account[0].getInt("coins"));
        assertEquals(48, preferences.getString("API_TOKEN", "").length());
    }

    @Test
    public void showsErrorAndTriesAgain() throws Exception {
        BApplication application = (BApplication) RuntimeEnvironment.getApplication();
        application.decodedString = "http://127.0.0.1:1/api";
        StartupActivity activity = startUntilDone();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findCachedView(ResourceIds.activity_startup_loading).getVisibility());

        application.decodedString = Backend.base;
        activity.findCachedView(ResourceIds.activity_startup_try_again_button).performClick();
        assertEquals(View.GONE, activity.findCachedView(ResourceIds.activity_startup_error_layout).getVisibility());
        Backend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
