/*
 * Drives the rate screen under Robolectric against the test backend this class extends. It covers
 * the rate button, an automatic run with no store, the star animation, and how often the main
 * screen brings up the prompt. Each test first signs in through the startup screen, so the
 * account's one-time gifts are still unclaimed. A store activity is registered only when a test
 * needs market links to resolve. Coins are read by asking the app's requester for the account and
 * waiting for its callback.
 */
package co.lanteren.repost.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import co.lanteren.repost.Backend;
import co.lanteren.repost.BApplication;
import co.lanteren.repost.likee.downloader.R;
import kotlin.Unit;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest extends Backend {
    /**
     * The cast needs the test application to be a BApplication; it gives access to the requester
     * and preferences.
     */
    private final BApplication app = (BApplication) RuntimeEnvironment.getApplication();

    /** A fresh account for each test, so the one-time gifts are unclaimed */
    @Before
    public void signIn() throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Backend.await(startup::isFinishing);
        // Drops the activity the startup screen launched when it finished, so it is not taken for
        // the next started activity in the checks below.
        shadowOf(startup).clearNextStartedActivities();
    }

    /** A store app that opens market:// links */
    private static void installStore() throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit ACTION_VIEW intents only resolve to activities whose filter declares
        // CATEGORY_DEFAULT, so the store is not found without it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    private long coins() throws InterruptedException {
        // -1 means no answer yet. optLong gives 0 for a missing field, so any answer ends the
        // wait, even one without coins.
        long[] coins = {-1};
        // The requester takes a Kotlin function, so the lambda has to return Unit.INSTANCE.
        app.requester.getAccount(account -> { coins[0] = account.optLong("coins"); return Unit.INSTANCE; });
        Backend.await(() -> coins[0] >= 0);
        return coins[0];
    }

    @Test
    public void rateButtonOpensTheStoreAndClaimsTheGift() throws Exception {
        installStore();
        RateActivity activity = Robolectric.buildActivity(RateActivity.class).setup().get();
        String title = ((TextView) activity.findViewById(R.id.activity_rate_title)).getText().toString();
        assertTrue(title, title.contains("Likee Downloader?"));
        activity.findViewById(R.id.activity_rate_action_rate).performClick();

        IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        // 1000 is the request code the rate screen uses for the store; the rating is not recorded
        // until a result comes back.
        assertEquals(1000, store.requestCode);
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals("market://details?id=co.lanteren.repost.likee.downloader", store.intent.getDataString());
        assertFalse(app.getPreference().isRateActionSet());

        // A cancelled return from the store still records the rating, sets RESULT_OK and closes
        // the screen.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertTrue(app.getPreference().isRateActionSet());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        long coins = -1;
        // The gift is credited asynchronously, so the balance is read up to 50 times and the loop
        // stops as soon as it reads 14.
        for (int i = 0; i < 50 && coins != 14; i++) coins = coins();
        assertEquals(14, coins);
    }

    @Test
    public void automaticWithoutStoreStillCountsAsRated() {
        // With the automatic flag set and no store registered, nothing can open the market link.
        Intent intent = new Intent(app, RateActivity.class).putExtra("EXTRA_PARAMS_RATE_AUTOMATIC", true);
        RateActivity activity = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
        // Nothing is started, yet the screen still reports RESULT_OK and records the app as rated.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(app.getPreference().isRateActionSet());
    }

    /** The stars fill up to five and stop; only the user's own touch on them goes to the store */
    @Test
    public void starsFillToFiveAndOnlyATouchRates() throws Exception {
        installStore();
        RateActivity activity = Robolectric.buildActivity(RateActivity.class).setup().get();
        RatingBar bar = activity.findViewById(R.id.activity_rate_bar);
        Backend.await(() -> bar.getRating() == 5);
        // After reaching 5, the test waits 300 ms and drains the main looper to show that the
        // stars stay at 5 and that the animation itself started nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, bar.getRating(), 0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // fromUser set to true is how a touch reaches the listener; even a 4-star touch opens the
        // store with request code 1000.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /** The rate screen comes back on resume at every fifth downloaded post (0 included) until the app is rated */
    @Test
    public void ratePromptAtEveryFifthDownloadUntilRated() {
        app.getPreference().setBoolean("FIRST_LAUNCH_KEY", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Each pair is {downloaded count, 1 if the rate screen should open}. Counts 0 and 5
        // prompt, 1 and 4 do not, and 10 does not because the rated flag is set just before that
        // case.
        long[][] cases = {{0, 1}, {1, 0}, {4, 0}, {5, 1}, {10, 0}};
        for (long[] c : cases) {
            if (c[0] == 10) app.getPreference().setBoolean("APPLICATION_RATE_ACTION", true);
            app.getPreference().setLong("DOWNLOADED_POST_COUNT", c[0]);
            // Only the first case builds the activity. The others pause and resume the same
            // instance, since the prompt is checked on resume.
            if (c[0] == 0) controller.setup(); else controller.pause().resume();
            // Runs the main looper 500 ms ahead, so a delayed launch has time to fire before the
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals("count " + c[0], c[1] == 1, next != null && RateActivity.class.getName().equals(next.getComponent().getClassName()));
            // The count goes up by one exactly when the prompt shows: 0 becomes 1 and 5 becomes 6,
            // while 1, 4 and 10 stay as they are.
            assertEquals(c[0] + c[1], app.getPreference().getLong("DOWNLOADED_POST_COUNT", -1));
        }
    }
}
