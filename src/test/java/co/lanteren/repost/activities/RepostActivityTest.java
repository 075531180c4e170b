/*
 * Exercises the repost screen end to end against the test backend. It covers saving a post's video
 * to the media store, sharing and viewing it, copying the caption, opening the post link,
 * switching to the video without a watermark after a reward, and the error paths. Setup signs in,
 * mounts external storage, grants both storage permissions, and registers one outside activity
 * that accepts http links, mp4 videos and choosers, so those intents resolve. Each test fetches
 * the post JSON from the backend and starts the screen with it. Saved bytes are compared with what
 * the backend serves for the same video key.
 */
package co.lanteren.repost.activities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import app.callbacks.ResourceIds;
import co.lanteren.repost.BApplication;
import co.lanteren.repost.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class RepostActivityTest extends Backend {
    /**
     * Path of the one post the backend serves. Its id 7001 also appears in the media paths and in
     * the local file name.
     */
    static final String LINK = "/likee/@alice/video/7001";
    BApplication app;

    static String origin() {
        // Removes /api from the backend base address to reach its other routes, such as the post
        // page and the media files.
        return base.replace("/api", "");
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Signed in, storage granted, and another app opens links, videos and choosers */
    @Before
    public void signIn() throws Exception {
        StartupActivityTest.startUntilDone();
        app = (BApplication) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage and both permissions let the save button write into the gallery instead
        // of failing early.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName other = new ComponentName("org.example.player", "org.example.player.Main");
        pm.addActivityIfNotPresent(other);
        // One component takes all three filters, and each gets CATEGORY_DEFAULT so implicit
        // intents can match it.
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW), video = new IntentFilter(Intent.ACTION_VIEW), chooser = new IntentFilter(Intent.ACTION_CHOOSER);
        link.addDataScheme("http");
        video.addDataType("video/mp4");
        for (IntentFilter filter : new IntentFilter[] {link, video, chooser}) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(other, filter);
        }
    }

    RepostActivity start(JSONObject post) throws Exception {
        // The video key "original" chooses which of the post's video URLs is used; the reward test
        // later expects it to change to "nowatermark".
        Intent intent = new Intent(app, RepostActivity.class).putExtra("EXTRA_PARAMS_VIDEO_KEY", "original")
                .putExtra("EXTRA_PARAMS_OBJ_POST", post.toString())
                .putExtra("EXTRA_PARAMS_SENDER_ACTION", "automatic").putExtra("EXTRA_PARAMS_SENDER_REFERENCE", "client");
        RepostActivity a = Robolectric.buildActivity(RepostActivity.class, intent).setup().get();
        // The caption comes straight from the passed JSON, so it is checked before any loading
        // finishes.
        assertEquals(post.getString("caption"), text(a, ResourceIds.repost_activity_text_caption));
        // Returns on either outcome, a finished load or a visible error panel, so callers check
        // which one happened.
        Backend.await(() -> a.loadFinished || errorPanel(a) == View.VISIBLE);
        return a;
    }

    static String text(RepostActivity a, int id) {
        return ((TextView) a.findCachedView(id)).getText().toString();
    }

    static int errorPanel(RepostActivity a) {
        return a.findCachedView(ResourceIds.repost_activity_error_layout).getVisibility();
    }

    /** Saves the current key's video: the gallery gets the bytes the backend serves for it */
    static Uri save(RepostActivity a, String key) throws Exception {
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // With the next id set to 0, the screen's insert comes back as the .../1 URI built above,
        // and the stream registered for that URI collects everything the screen writes.
        shadowOf(a.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(a.getContentResolver()).registerOutputStream(uri, gallery);
        a.findCachedView(ResourceIds.repost_activity_button_save).performClick();
        // The toast appears only once the save has finished, so waiting for it makes the byte
        // comparison safe.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());
        // The gallery must hold exactly the bytes the backend serves at /media/7001/<key>.mp4.
        assertArrayEquals(get(origin() + "/media/7001/" + key + ".mp4"), gallery.toByteArray());
        return uri;
    }

    @Test
    public void savesSharesAndViewsTheVideo() throws Exception {
        JSONObject post = new JSONObject(new String(get(origin() + LINK), UTF_8));
        // Adding the post to app.posts lets the test watch its repost counter change after
        // sharing.
        app.posts.put(post);
        RepostActivity a = start(post);
        assertTrue(a.loadFinished);
        Uri uri = save(a, "original");

        a.findCachedView(ResourceIds.repost_activity_button_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent whose stream is the gallery URI from the save, not a
        // network link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        int reposted = post.getInt("reposted") + 1;
        // Sharing raises the post's reposted count by one in app.posts; this happens
        // asynchronously, so the test waits for it.
        Backend.await(() -> app.posts.optJSONObject(0).optInt("reposted") == reposted);
        assertEquals(reposted, app.posts.getJSONObject(0).getInt("reposted"));

        a.findCachedView(ResourceIds.repost_activity_button_view).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // View opens the saved gallery copy typed as video/mp4.
        assertEquals(uri, view.getData());
        assertEquals("video/mp4", view.getType());
    }

    @Test
    public void copiesCaptionAndOpensPost() throws Exception {
        JSONObject post = new JSONObject(new String(get(origin() + LINK), UTF_8));
        RepostActivity a = start(post);
        a.findCachedView(ResourceIds.repost_activity_button_copy).performClick();
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        // The expected text is the caption the backend serves for post 7001.
        assertEquals("Sunset rooftop routine #dance #likee downloader", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After copying, the copy button's label changes to show it worked.
        assertEquals("COPIED!", text(a, ResourceIds.repost_activity_button_copy));

        a.findCachedView(ResourceIds.repost_activity_button_post).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The post button opens the post's own url field with ACTION_VIEW.
        assertEquals(post.getString("url"), open.getDataString());
    }

    @Test
    public void rewardRemovesWatermark() throws Exception {
        RepostActivity a = start(new JSONObject(new String(get(origin() + LINK), UTF_8)));
        a.findCachedView(ResourceIds.repost_activity_button_watermark).performClick();
        ShadowActivity.IntentForResult rewarded = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RewardedActivity.class.getName(), rewarded.intent.getComponent().getClassName());
        // 238 is the request code the repost screen uses when it opens the rewarded screen.
        assertEquals(238, rewarded.requestCode);

        // An OK result switches the video key to nowatermark, renames the local file to
        // <id>-nowatermark.mp4 and hides the watermark button; the switch is asynchronous, so the
        // test waits on the file name.
        shadowOf(a).receiveResult(rewarded.intent, Activity.RESULT_OK, null);
        Backend.await(() -> a.localFileName.endsWith("-nowatermark.mp4"));
        assertEquals("nowatermark", a.curVideoKey);
        assertEquals("7001-nowatermark.mp4", a.localFileName);
        assertEquals(View.GONE, a.findCachedView(ResourceIds.repost_activity_button_watermark).getVisibility());
        // The save must now store the bytes served for the nowatermark key.
        save(a, "nowatermark");
    }

    @Test
    public void showsErrorsAndRetries() throws Exception {
        JSONObject post = new JSONObject(new String(get(origin() + LINK), UTF_8));
        RepostActivity a = start(post);
        // The video's link expired after the refresh
        a.videoInfo.getJSONObject("video").getJSONObject("urls").put("original", origin() + "/media/7001/gone.mp4");
        a.findCachedView(ResourceIds.repost_activity_button_save).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Network Connection Error!", message.getText().toString());
        // After the failure no file is left at the local path.
        assertFalse(a.fileExists(a.localFilePath));

        // An unknown post URL makes the load fail, so the error panel shows instead of a finished
        // load.
        RepostActivity unknown = start(post.put("url", origin() + "/likee/@nobody/video/1"));
        assertFalse(unknown.loadFinished);
        assertEquals(View.VISIBLE, errorPanel(unknown));
        unknown.findCachedView(ResourceIds.repost_activity_button_retry).performClick();
        // Retry hides the panel at once; the reload fails again and the panel comes back.
        assertEquals(View.GONE, errorPanel(unknown));
        Backend.await(() -> errorPanel(unknown) == View.VISIBLE);
        assertEquals(View.VISIBLE, errorPanel(unknown));
    }
}
