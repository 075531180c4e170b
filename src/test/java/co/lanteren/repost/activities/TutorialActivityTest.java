/*
 * Checks the tutorial screen's two modes. On a first run, which is the default when no extra is
 * given, skip is invisible and the next button walks through four steps, the last with a different
 * label; the screen then finishes and FIRST_LAUNCH_KEY is cleared. With EXTRA_PARAMS_FIRST_RUN set
 * to false, skip is visible and closes the screen at once.
 */
package co.lanteren.repost.activities;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import co.lanteren.repost.BApplication;
import co.lanteren.repost.likee.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    private static String text(TutorialActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunWalksFourStepsWithoutSkip() {
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        TutorialActivity activity = controller.get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_tutorial_button_skip).getVisibility());
        View next = activity.findViewById(R.id.activity_tutorial_button_next_step);
        for (int step = 1; step <= 4; step++) {
            assertEquals("STEP " + step, text(activity, R.id.activity_tutorial_text_view_steps));
            // Steps 1 to 3 read "Next Step"; only step 4 reads "Let's Start".
            assertEquals(step < 4 ? "Next Step" : "Let's Start", text(activity, R.id.activity_tutorial_button_next_step));
            String instructions = text(activity, R.id.activity_tutorial_text_view_instructions);
            // The app name must be filled into every step's instructions, with no APP_NAME
            // placeholder left.
            assertTrue(instructions, instructions.contains("LIKEE DOWNLOADER") && !instructions.contains("APP_NAME"));
            assertFalse(activity.isFinishing());
            // The fourth click finishes the screen instead of moving to a fifth step.
            next.performClick();
        }
        assertTrue(activity.isFinishing());
        // The flag is read only after pause, stop and destroy, so the screen has written it by the
        // end of its life at the latest.
        controller.pause().stop().destroy();
        BApplication app = (BApplication) RuntimeEnvironment.getApplication();
        // The default of true makes a missing key fail the check.
        assertFalse(app.getPreference().getBoolean("FIRST_LAUNCH_KEY", true));
    }

    @Test
    public void laterRunCanSkip() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class).putExtra("EXTRA_PARAMS_FIRST_RUN", false);
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        View skip = activity.findViewById(R.id.activity_tutorial_button_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(activity.isFinishing());
    }
}
