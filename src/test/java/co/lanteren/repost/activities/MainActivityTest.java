/*
 * Robolectric tests of MainActivity against the backend started by Backend, plus static helpers
 * that DownloaderActivityTest imports: sign-in through StartupActivity, links on the backend's
 * host, clipboard writes, timed looper idling, started-activity lookup and view text. The tests
 * cover loading the public list and how often it reloads, and switching tabs. They also cover
 * opening the downloader from a copied link, the rate prompt schedule, remote config choices for
 * the public section, count formatting and rebinding of recycled cards.
 */
package co.lanteren.repost.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lanteren.repost.BApplication;
import co.lanteren.repost.Backend;
import co.lanteren.repost.likee.downloader.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Backend {
    /**
     * Robolectric's application, cast to the app's class for its preferences, requester and cached
     * lists.
     */
    static BApplication app() { return (BApplication) RuntimeEnvironment.getApplication(); }

    /** Signs in through the startup screen (it makes the app's requester); no tutorial afterwards */
    static void signIn() throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Backend.await(startup::isFinishing);
        // Sign-in counts as done only when startup has finished and the next activity it started
        // is MainActivity.
        assertEquals(MainActivity.class, nextStarted(startup));
        app().getPreference().setBoolean("FIRST_LAUNCH_KEY", false);
    }

    /**
     * Swaps the "/api" in the backend base for the given path, keeping the same scheme, host and
     * port; String.replace changes every occurrence.
     */
    static String link(String path) { return Backend.base.replace("/api", path); }

    static void copy(String text) {
        // A plain-text clip with an empty label becomes the primary clip.
        app().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", text));
    }

    /**
     * Advances the looper clock by ms and runs main-looper tasks delayed up to then, which the
     * plain idle() in Backend.await would leave queued.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static Class<?> nextStarted(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, and otherwise the class the intent targets.
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void emptyHomeShowsTipPublicListComesFromBackendAndTabsSwitch() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.activity_main_public_section_items);
        Backend.await(() -> !main.loadingPublicSection);
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_public_section_loading).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_public_section_layout).getVisibility());
        // The backend serves at least 4 popular posts, and the list shows one card for each.
        assertTrue(app().getPopulars().length() >= 4);
        assertEquals(app().getPopulars().length(), list.getAdapter().getItemCount());

        main.findViewById(R.id.activity_main_title_home).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_home_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_public_section_layout).getVisibility());
        // With no saved reposts, the home tab shows the tip and hides the item list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_home_tip_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_home_items).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.activity_main_home_tip_text)).getText().toString()
                .startsWith("Your Repost Box is Empty"));
    }

    @Test
    public void publicListReloadsAtMostOnceInThreeMinutes() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> !main.loadingPublicSection);
        // lastUpdate holds the time of the last load, and switching tabs right away does not
        // reload.
        long loaded = app().lastUpdate;
        assertTrue(loaded > 0);
        View home = main.findViewById(R.id.activity_main_title_home);
        View publicTab = main.findViewById(R.id.activity_main_title_public_section);
        home.performClick();
        publicTab.performClick();
        assertFalse(main.loadingPublicSection);
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_public_section_loading).getVisibility());

        // Moving it back 180001 ms puts it one millisecond past three minutes, so the next switch
        // to the public tab reloads and shows the loading view.
        app().lastUpdate = loaded - 180001;
        home.performClick();
        publicTab.performClick();
        assertTrue(main.loadingPublicSection);
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_public_section_loading).getVisibility());
        Backend.await(() -> !main.loadingPublicSection);
        // The finished reload stores a newer time.
        assertTrue(app().lastUpdate > loaded - 180001);
    }

    @Test
    public void copiedLinkOpensDownloaderOnlyOnce() throws Exception {
        signIn();
        // 1 keeps the rate prompt from opening, so the next started activity is the downloader.
        app().getPreference().setLong("DOWNLOADED_POST_COUNT", 1);
        String link = link("/likee/@alice/video/7001");
        copy(link);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Runs tasks posted up to 400 ms ahead, by which time the downloader has been started with
        // the copied link as its extra.
        idle(400);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloaderActivity.class, shadowOf(opened).getIntentClass());
        assertEquals(link, opened.getStringExtra("EXTRA_PARAMS_URL_POST"));

        // The downloader remembers the link when it closes; the next resume leaves it alone
        DownloaderActivity downloader = Robolectric.buildActivity(DownloaderActivity.class, opened).setup().get();
        downloader.findViewById(R.id.activity_downloader_button_dismiss).performClick();
        assertTrue(downloader.isFinishing());
        controller.pause().resume();
        idle(400);
        assertNull(nextStarted(main));
    }

    @Test
    public void ratePromptOpensOnMultiplesOfFiveUntilRated() throws Exception {
        signIn();
        app().getPreference().setLong("DOWNLOADED_POST_COUNT", 5);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(400);
        // At 5, starting MainActivity opens RateActivity and the count reads 6 afterwards;
        // resuming at 6 opens nothing.
        assertEquals(RateActivity.class, nextStarted(controller.get()));
        assertEquals(6, app().getPreference().getLong("DOWNLOADED_POST_COUNT", 0));
        controller.pause().resume();
        idle(400);
        assertNull(nextStarted(controller.get()));

        app().getPreference().setLong("DOWNLOADED_POST_COUNT", 10);
        // At 10 the prompt would be due, but the rated flag keeps it closed.
        app().getPreference().setBoolean("APPLICATION_RATE_ACTION", true);
        controller.pause().resume();
        idle(400);
        assertNull(nextStarted(controller.get()));
    }

    /** The operator's public_section / public_layout, brought by a Remote Config fetch, pick the section */
    @Test
    public void publicSectionFollowsRemoteConfig() throws Exception {
        signIn();
        // public_section=recent retitles the tab and sets publicSection, and with
        // public_layout=lite the list is filled through PostLiteAdapter.
        MainActivity main = withRemoteConfig("public_section=recent,public_layout=lite");
        assertEquals("Recent\nReposts", text(main, R.id.activity_main_title_public_section));
        assertEquals("recent", main.publicSection);
        Backend.await(() -> !main.loadingPublicSection);
        RecyclerView list = main.findViewById(R.id.activity_main_public_section_items);
        assertTrue(list.getAdapter() instanceof app.cards.PostLiteAdapter);
        assertEquals(app().getPopulars().length(), list.getAdapter().getItemCount());

        // public_section=off hides the tab and leaves only the home layout visible.
        MainActivity off = withRemoteConfig("public_section=off");
        assertEquals(View.GONE, off.findViewById(R.id.activity_main_title_public_section).getVisibility());
        assertEquals(View.VISIBLE, off.findViewById(R.id.activity_main_home_layout).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.activity_main_public_section_layout).getVisibility());
    }

    static MainActivity withRemoteConfig(String values) {
        // The property is set around both the fetch and the activity setup, and cleared in finally
        // so it never leaks into later tests.
        System.setProperty("remote.config", values);
        try {
            app().fetchRemoteConfig(null);
            return Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            System.clearProperty("remote.config");
        }
    }

    /** Cards of the public list by username: likes, comments, shares as shown */
    @Test
    public void countsAreShortenedFromAThousandUp() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> !main.loadingPublicSection);
        RecyclerView list = main.findViewById(R.id.activity_main_public_section_items);
        java.util.Map<String, String> shown = new java.util.HashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound into a new holder with view type 0, without going through
            // layout, and the three counts are keyed by username.
            RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(card, i);
            View v = card.itemView;
            shown.put(text(v, R.id.item_view_post_info_text_username), text(v, R.id.item_view_post_info_count_likes) + " "
                    + text(v, R.id.item_view_post_info_count_comments) + " " + text(v, R.id.item_view_post_info_count_shares));
        }
        // Below a thousand a count shows as is (999, 64, 0); from a thousand up it takes one
        // decimal and k or M, as 1.0k, 250.0k and 7.8M.
        assertEquals("999 12 3.4k", shown.get("bruno_moves"));
        assertEquals("64 1.0k 250.0k", shown.get("dara"));
        assertEquals("7.8M 45.1k 0", shown.get("chen.dance"));
    }

    /** One card bound in turn to every post: a caption hidden for a blank one shows again for the next */
    @Test
    public void recycledCardShowsTheNextCaption() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> !main.loadingPublicSection);
        RecyclerView list = main.findViewById(R.id.activity_main_public_section_items);
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        int count = list.getAdapter().getItemCount();
        // Rebinding one holder for 2 × count rounds, cycling positions with i % count, makes every
        // post follow another, so a caption hidden for an empty one must reappear.
        for (int i = 0; i < 2 * count; i++) {
            list.getAdapter().bindViewHolder(card, i % count);
            boolean blank = app().getPopulars().getJSONObject(i % count).getString("caption").isEmpty();
            assertEquals(blank ? View.GONE : View.VISIBLE, card.itemView.findViewById(R.id.item_view_post_info_text_caption).getVisibility());
        }
    }

    /**
     * Reads a TextView's text under any root view, and the Activity overload starts from the
     * window's decor view.
     */
    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static String text(android.app.Activity a, int id) { return text(a.getWindow().getDecorView(), id); }
}
