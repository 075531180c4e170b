/*
 * Checks the rewarded-video screen. A full watch shows the success text and sets RESULT_OK, and a
 * second tap then closes the screen. Skip closes with RESULT_CANCELED. Closing the ad early asks
 * for a full watch and loads a new ad. The main looper is idled after setup and after taps, so
 * posted ad callbacks have run before the status text is read.
 */
package co.lanteren.repost.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.base.RewardedAdCallbackImpl;
import co.lanteren.repost.likee.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedActivityTest {
    private static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.activity_rewarded_status)).getText().toString();
    }

    @Test
    public void watchingTheVideoRemovesTheWatermark() {
        RewardedActivity activity = Robolectric.buildActivity(RewardedActivity.class).setup().get();
        // Lets the ad finish loading first; a tap before that would only show LOADING, as the last
        // test shows.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.activity_rewarded_action_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GRATE!\nWATERMARK REMOVED", status(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Once the reward is earned, the same button closes the screen instead of showing another
        // ad.
        activity.findViewById(R.id.activity_rewarded_action_show).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipFinishesWithoutReward() {
        RewardedActivity activity = Robolectric.buildActivity(RewardedActivity.class).setup().get();
        activity.findViewById(R.id.activity_rewarded_action_skip).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Closing the ad early asks to watch it all and loads a new ad; a tap while it loads shows it once loaded */
    @Test
    public void closedEarlyThenWatchedWhileTheNextAdLoads() {
        RewardedActivity activity = Robolectric.buildActivity(RewardedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Calling the callback directly plays out an early close without going through the ad
        // itself.
        new RewardedAdCallbackImpl(activity).onRewardedAdClosed();
        assertEquals("YOU SHOULD WATCH THE WHOLE VIDEO", status(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_rewarded_status).getVisibility());
        // No reward has been earned yet, so the result stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        activity.findViewById(R.id.activity_rewarded_action_show).performClick();
        // A tap while the next ad is loading only shows LOADING; once the looper runs, the ad is
        // shown and the reward is given.
        assertEquals("LOADING", status(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GRATE!\nWATERMARK REMOVED", status(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
