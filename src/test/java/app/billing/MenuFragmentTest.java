/*
 * Robolectric test of the main screen's menu. It signs in through StartupActivity, opens
 * MainActivity, then opens the menu fragment from the menu button and taps each entry in turn. For
 * each entry it checks that the menu closes and which screen, web link, chooser or fragment the
 * entry brings up. openMenu and pick idle the main looper after every click, so fragment
 * transactions and started activities are in place before they are read.
 */
package app.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import co.lanteren.repost.BApplication;
import co.lanteren.repost.Backend;
import co.lanteren.repost.activities.MainActivity;
import co.lanteren.repost.activities.RateActivity;
import co.lanteren.repost.activities.StartupActivity;
import co.lanteren.repost.activities.TutorialActivity;
import co.lanteren.repost.likee.downloader.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest extends Backend {
    /**
     * Robolectric's application cast to the app's class, used to set the rated flag in its
     * preferences.
     */
    private final BApplication app = (BApplication) RuntimeEnvironment.getApplication();
    private MainActivity main;

    private MenuFragment openMenu() {
        main.findViewById(R.id.activity_main_button_menu).performClick();
        // Fragment transactions commit on the main looper, so without idling the lookup by TAG
        // would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return (MenuFragment) main.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG);
    }

    /** Opens the menu, taps an entry: the menu closes; returns the screen the entry started */
    private Intent pick(int entry) {
        openMenu().requireView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG));
        // Pops the next started intent, which is null when the entry started none.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Waits until startup has finished, so the account is signed in before MainActivity is
        // built.
        Backend.await(startup::isFinishing);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops anything MainActivity started while setting up, so each pick sees only its own
        // entry's intent.
        shadowOf(main).clearNextStartedActivities();

        // The shop entry starts no activity; it shows the shop fragment, which is tagged "false".
        assertNull(pick(R.id.menu_fragment_shop_button));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("false"));

        assertEquals(RateActivity.class.getName(), pick(R.id.menu_fragment_rate_button).getComponent().getClassName());

        Intent help = pick(R.id.menu_fragment_help_button);
        assertEquals(TutorialActivity.class.getName(), help.getComponent().getClassName());

        Intent privacy = pick(R.id.menu_fragment_policy_button);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://app.example/privacy-policy?i=Likee Downloader", privacy.getDataString());

        Intent terms = pick(R.id.menu_fragment_terms_button);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://app.example/privacy-policy/tos.php?i=Likee Downloader", terms.getDataString());

        Intent chooser = pick(R.id.menu_fragment_feedback_button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        assertEquals("Feedback | Likee Downloader - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // once rated, the rate entry is gone
        app.getPreference().setBoolean("APPLICATION_RATE_ACTION", true);
        // A new menu is opened after the flag is set, so the view checked belongs to a fragment
        // made after the change.
        assertEquals(View.GONE, openMenu().requireView().findViewById(R.id.menu_fragment_rate_button).getVisibility());
    }
}
