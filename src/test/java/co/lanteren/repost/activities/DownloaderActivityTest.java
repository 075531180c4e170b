/*
 * Robolectric tests of DownloaderActivity against the backend started by Backend, using the
 * sign-in, link, clipboard and text helpers of MainActivityTest. Each test signs in, then opens
 * the downloader with an optional link extra and waits for the coin count to arrive. The download
 * helper taps the download button and waits for the state to leave DOWNLOADING, after which the
 * state, message and post views are checked.
 */
package co.lanteren.repost.activities;

import static co.lanteren.repost.activities.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.ShopFragment;
import app.network.api.RepostClient;
import app.util.DownloadState;
import co.lanteren.repost.Backend;
import co.lanteren.repost.likee.downloader.R;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloaderActivityTest extends Backend {
    /**
     * Waits until getCoins() is above 0, so an account with no coins makes this run out
     * Backend.await's full time.
     */
    static DownloaderActivity open(String url) throws Exception {
        Intent intent = new Intent(app(), DownloaderActivity.class);
        if (url != null) intent.putExtra("EXTRA_PARAMS_URL_POST", url);
        DownloaderActivity a = Robolectric.buildActivity(DownloaderActivity.class, intent).setup().get();
        Backend.await(() -> a.getCoins() > 0);
        return a;
    }

    static String message(DownloaderActivity a) {
        View m = a.findViewById(R.id.activity_downloader_layout_grab_message);
        // Returns null while the message view is hidden, which is how tests assert there is no
        // message.
        return m.getVisibility() == View.VISIBLE ? text(a, R.id.activity_downloader_layout_grab_message) : null;
    }

    static void download(DownloaderActivity a) throws Exception {
        a.findViewById(R.id.activity_downloader_button_download).performClick();
        // Returns at once if the click never put the state into DOWNLOADING.
        Backend.await(() -> a.state != DownloadState.DOWNLOADING);
    }

    @Test
    public void pastesTheLinkFoundInTheClipboard() throws Exception {
        signIn();
        DownloaderActivity a = open(null);
        assertEquals("Paste Likee Post Link", text(a, R.id.activity_downloader_title));
        View paste = a.findViewById(R.id.activity_downloader_button_paste_link);
        copy("no link here");
        // Clipboard text with no link gives the invalid-link message.
        paste.performClick();
        assertEquals("Invalid Likee Link", message(a));

        String link = link("/likee/@alice/video/7001");
        copy("Look at this " + link);
        // Unlike the link extra, pasting pulls the link out of surrounding words, fills the URL
        // field with it alone, clears the message and hides the paste button.
        paste.performClick();
        assertEquals(link, text(a, R.id.activity_downloader_layout_grab_url));
        assertNull(message(a));
        assertEquals(View.GONE, paste.getVisibility());
    }

    @Test
    public void unknownLinkShowsNoVideoThenTheBackendFindsTheCorrectedOne() throws Exception {
        signIn();
        DownloaderActivity a = open(link("/likee/@nobody/video/9999"));
        // An unknown video id ends in NO_POST.
        download(a);
        assertEquals(DownloadState.NO_POST, a.state);
        assertEquals("No Video Found on This Link", message(a));

        // Nothing answers on port 1, so the content fetcher fails and the backend's download answers
        a.<TextView>findViewById(R.id.activity_downloader_layout_grab_url).setText("http://127.0.0.1:1/likee/@alice/video/7001");
        download(a);
        assertEquals(DownloadState.COMPLETE, a.state);
        // The post found this way fills the post card, its counts appear shortened (1.5k, 2.3M,
        // 987), and the button label changes to saving.
        View post = a.findViewById(R.id.activity_downloader_layout_post_content);
        assertEquals("alice", text(post, R.id.item_view_post_info_text_username));
        assertEquals("1.5k", text(post, R.id.item_view_post_info_count_likes));
        assertEquals("2.3M", text(post, R.id.item_view_post_info_count_comments));
        assertEquals("987", text(post, R.id.item_view_post_info_count_shares));
        assertEquals("Save to My Reposts", text(a, R.id.activity_downloader_button_download_label));
    }

    @Test
    public void fewerThanTwoCoinsOpensTheShop() throws Exception {
        signIn();
        RepostClient client = app().getRequester();
        HashMap<String, String> spend = new HashMap<>();
        // Spends 9 of the fresh account's coins through the repost action, leaving 1, which the
        // coins button shows.
        spend.put("cost", "9");
        boolean[] spent = {false};
        client.sendRequest(client.baseUrl + "/actions/repost", 1, spend, new HashMap<>(), (body, ok, code) -> {
            spent[0] = ok;
            return Unit.INSTANCE;
        });
        Backend.await(() -> spent[0]);
        DownloaderActivity a = open(link("/likee/@alice/video/7001"));
        assertEquals("1", text(a, R.id.activity_downloader_button_coins));
        a.findViewById(R.id.activity_downloader_button_download).performClick();
        // With 1 coin, tapping download shows the not-enough message and, once the looper idles, a
        // shop fragment tagged "true".
        assertEquals("Not enough coins!", message(a));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("true") instanceof ShopFragment);
    }

    @Test
    public void savedPostOpensRepostAndShowsOnTheHomeList() throws Exception {
        signIn();
        // 1 keeps the count off a multiple of five, so MainActivity starts no rate prompt here.
        app().getPreference().setLong("DOWNLOADED_POST_COUNT", 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        DownloaderActivity a = open(link("/likee/@alice/video/7001"));
        download(a);
        assertEquals(DownloadState.COMPLETE, a.state);
        // A second tap once the state is COMPLETE saves the post: RepostActivity starts with the
        // post's JSON, the downloader finishes, postsChanged is set and posts.cache holds the
        // video id.
        a.findViewById(R.id.activity_downloader_button_download).performClick();

        Intent repost = shadowOf(a).getNextStartedActivity();
        assertEquals(RepostActivity.class, shadowOf(repost).getIntentClass());
        assertEquals("7001", new JSONObject(repost.getStringExtra("EXTRA_PARAMS_OBJ_POST")).getJSONObject("video").getString("id"));
        assertTrue(a.isFinishing());
        assertTrue(app().postsChanged);
        assertTrue(new String(Files.readAllBytes(new File(app().getFilesDir(), "posts.cache").toPath())).contains("\"7001\""));

        // Resuming MainActivity after the change reloads the home list and clears postsChanged;
        // idle(300) runs the main looper's tasks due within 300 ms.
        main.pause().resume();
        idle(300);
        assertFalse(app().postsChanged);
        MainActivity m = main.get();
        assertEquals(View.VISIBLE, m.findViewById(R.id.activity_main_home_layout).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.activity_main_home_tip_layout).getVisibility());
        assertEquals(1, m.<RecyclerView>findViewById(R.id.activity_main_home_items).getAdapter().getItemCount());
    }

    @Test
    public void aLinkCountsOnlyWhenItIsTheWholeText() throws Exception {
        signIn();
        String link = link("/likee/@alice/video/7001");
        DownloaderActivity around = open("see " + link);
        // A link with other words around it, given as the extra, is rejected and the URL field
        // stays empty.
        assertEquals(DownloadState.INVALID, around.state);
        assertEquals("Invalid Likee Link", message(around));
        assertEquals("", text(around, R.id.activity_downloader_layout_grab_url));

        DownloaderActivity whole = open(link);
        assertEquals("This Likee Link\nFound on Clipboard", text(whole, R.id.activity_downloader_title));
        assertEquals(link, text(whole, R.id.activity_downloader_layout_grab_url));
        // The whole-text rule also holds for a URL typed into the field before download.
        whole.<TextView>findViewById(R.id.activity_downloader_layout_grab_url).setText("see " + link);
        whole.findViewById(R.id.activity_downloader_button_download).performClick();
        assertEquals(DownloadState.INVALID, whole.state);
        assertEquals("Invalid Likee Link", message(whole));
    }
}
