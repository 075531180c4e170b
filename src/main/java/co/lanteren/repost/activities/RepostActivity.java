package co.lanteren.repost.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import co.lanteren.repost.likee.downloader.R;

import com.android.volley.Request;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.karumi.dexter.Dexter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.ActivityUpdateRunnable;
import app.base.ApiResponseHandler;
import app.base.BaseActivity;
import app.base.CopyCaptionListener;
import app.base.DownloadVideoTask;
import app.base.FetchCallback;
import app.base.ReloadTask;
import app.base.RepostCountCallback;
import app.base.RepostErrorClickListener;
import app.base.RepostIntentDialogListener;
import app.base.RepostOpenClickListener;
import app.base.RepostPermissionListener;
import app.base.RepostRetryAction;
import app.base.RetryState;
import app.base.ShareVideoClickListener;
import app.base.ViewVideoClickListener;
import app.callbacks.ResourceIds;
import app.fetch.VolleyContentFetcher;
import app.network.api.LogCallback;
import app.network.api.RepostClient;
import app.repost.retry.RetryRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import unnamed.CancelDialogListener;
import unnamed.RepostClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * The repost screen: plays a post's video, and saves, shares or opens it.
 */
public final class RepostActivity extends BaseActivity {
  public JSONObject videoInfo;
  public boolean downloading;
  public String curVideoKey;
  public String localFileName;
  public String localFilePath;
  public boolean loadFinished;
  public SimpleExoPlayer player;
  // The post from the intent, and its video id (the key of its saved posts entry)
  private JSONObject post;
  private String videoId;
  // The copy saved in this screen, reused by share, view and open with
  private Uri savedUri;
  private String savedFileName;

  public static final JSONObject getVideoInfo(RepostActivity activity) {
    return activity.videoInfo;
  }

  /**
   * Keeps the fresh video links in the saved post, then shows them on the UI thread.
   */
  public static final void applyVideoInfo(RepostActivity activity, JSONObject info) {
    int index = indexOfStore(activity);
    if (index >= 0) {
      try {
        JSONObject entry = activity.getBApplication().getPosts().getJSONObject(index);
        entry.put("video", info.getJSONObject("video"));
        saveStore(activity, entry);
      } catch (JSONException e) {
        Log.e("REPOST-APPLY", e.toString());
      }
    }
    activity.runOnUiThread(new ActivityUpdateRunnable(activity));
  }

  // The backend's download call, when the content fetcher failed
  public static final void fallbackFetch(RepostActivity activity, String url, Function1<? super Boolean, Unit> callback) {
    activity.getBApplication().getRequester().requestDownload(url, new ApiResponseHandler(activity, callback));
  }

  /**
   * Shows the video info and plays the video for curVideoKey.
   */
  public static final void updateActivity(RepostActivity activity) {
    String url;
    try {
      JSONObject info = getVideoInfo(activity);
      ((TextView)activity.findCachedView(ResourceIds.repost_activity_text_caption)).setText(info.optString("caption"));
      url = info.getJSONObject("video").getJSONObject("urls").getString(activity.curVideoKey);
      activity.setLocalFile();
    } catch (JSONException e) {
      // A post without this key leaves the screen as it is
      Log.e("REPOST-UPDATE", e.toString());
      return;
    }
    try {
      if (activity.player != null) {
        activity.player.setMediaItem(MediaItem.fromUri(url));
        activity.player.prepare();
        activity.player.setPlayWhenReady(true);
      }
    } catch (Exception e) {
      // Player errors must not close the screen
      Log.e("REPOST-PLAYER", e.toString());
    }
    activity.loadFinished = true;
  }

  // After the reward: the watermark-free video replaces the current one
  public static final void reload(RepostActivity activity) {
    activity.findCachedView(ResourceIds.repost_activity_button_watermark).setVisibility(View.GONE);
    updateActivity(activity);
  }

  /**
   * Loads the video info behind the post's link: the content fetcher first, the backend as the
   * fallback. A failure shows the error panel, whose button runs this again.
   */
  public static final void retry(final RepostActivity activity, final String url) {
    Function1<Boolean, Unit> callback = success -> {
      if (!success) {
        activity.findCachedView(ResourceIds.repost_activity_error_layout).setVisibility(View.VISIBLE);
        RetryRequest request = new RetryRequest(activity, url);
        activity.findCachedView(ResourceIds.repost_activity_button_retry).setOnClickListener(
            new RepostErrorClickListener(activity, new RepostRetryAction(new RetryState(request))));
      }
      return Unit.INSTANCE;
    };
    new VolleyContentFetcher(activity).fetch(url, new FetchCallback(activity, callback, url));
  }

  // Index of this post in the saved posts, or -1
  private static int indexOfStore(RepostActivity activity) {
    JSONArray posts = activity.getBApplication().getPosts();
    for (int i = 0; i < posts.length(); i++) {
      JSONObject entry = posts.optJSONObject(i);
      JSONObject video = entry == null ? null : entry.optJSONObject("video");
      if (video != null && video.optString("id").equals(activity.videoId)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The saved post with this video, else the post from the intent.
   */
  public static final JSONObject getStore(RepostActivity activity) {
    int index = indexOfStore(activity);
    return index >= 0 ? activity.getBApplication().getPosts().optJSONObject(index) : activity.post;
  }

  public static final void saveStore(RepostActivity activity, JSONObject store) {
    JSONArray posts = activity.getBApplication().getPosts();
    int index = indexOfStore(activity);
    if (index >= 0) {
      try {
        posts.put(index, store);
      } catch (JSONException e) {
        Log.e("REPOST-STORE", e.toString());
      }
    }
    activity.getBApplication().getDatabase().storeDataset(posts, "posts.cache");
    activity.getBApplication().postsChanged = true;
  }

  public static final void showMessageDialog(RepostActivity activity, String text, final Function0 action) {
    new AlertDialog.Builder(activity)
        .setMessage(text)
        .setPositiveButton("RETRY", (dialog, which) -> action.invoke())
        .setNegativeButton("CANCEL", CancelDialogListener.CANCEL_PRIMARY)
        .show();
  }

  // Remembers the saved copy for the next share, view or open with
  private static Function1<Uri, Unit> rememberUri(final RepostActivity activity, final Function1<? super Uri, Unit> callback) {
    return uri -> {
      activity.savedUri = uri;
      activity.savedFileName = activity.localFileName;
      return callback.invoke(uri);
    };
  }

  /**
   * The saved copy's Uri when this video was saved in this screen, else it saves the video.
   */
  public static final void downloadVideo(RepostActivity activity, Function1<? super Uri, Unit> callback) {
    if (activity.savedUri != null && activity.localFileName.equals(activity.savedFileName)) {
      callback.invoke(activity.savedUri);
    } else {
      saveVideo(activity, rememberUri(activity, callback));
    }
  }

  // Downloads and publishes the video once storage access is granted
  public static final void saveVideo(RepostActivity activity, Function1<? super Uri, Unit> callback) {
    Dexter.withContext(activity)
        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        .withListener(new RepostPermissionListener(activity, new DownloadVideoTask(activity, callback)))
        .check();
  }

  public static final void pickUri(RepostActivity activity, Function1<? super Uri, Unit> callback) {
    downloadVideo(activity, callback);
  }

  // Open with, and share: hands the video to an app the user picks
  public static final void handleUri(RepostActivity activity, Uri uri) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("video/mp4");
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    openIntent(activity, Intent.createChooser(intent, "Open with"));
  }

  /**
   * Starts the intent, or offers to find an app in the store when nothing opens it.
   */
  public static final void openIntent(RepostActivity activity, Intent intent) {
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      activity.startActivity(intent);
    } else {
      Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=video%20player&c=apps"));
      new AlertDialog.Builder(activity)
          .setMessage("No app found to open the video.")
          .setPositiveButton("FIND APP", new RepostIntentDialogListener(activity, store))
          .setNegativeButton("CANCEL", CancelDialogListener.CANCEL_SECONDARY)
          .show();
    }
  }

  public static final void openAppSettings(RepostActivity activity) {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
    activity.startActivity(intent);
  }

  /**
   * Shares the video, and reports the repost to the backend, which raises the post's count.
   */
  public static final void shareVideo(RepostActivity activity, Uri uri) {
    handleUri(activity, uri);
    RepostClient requester = activity.getBApplication().getRequester();
    HashMap<String, String> params = new HashMap<>();
    params.put("cost", "0");
    requester.sendRequest(requester.baseUrl + "/actions/repost", Request.Method.POST, params, new HashMap<>(),
        new LogCallback(new RepostCountCallback(activity)));
  }

  public static final void viewVideo(RepostActivity activity, Uri uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, "video/mp4");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    openIntent(activity, intent);
  }

  // The post's link under "url", for "open post"
  public static final Bundle getIntentExtras(RepostActivity activity) {
    Bundle extras = new Bundle();
    extras.putString("url", activity.post.optString("url"));
    return extras;
  }

  // filesDir/videos/<id>-<key>.mp4: where downloadFile writes and DownloadVideoTask looks
  private void setLocalFile() throws JSONException {
    this.localFileName = this.videoInfo.getJSONObject("video").getString("id") + "-" + this.curVideoKey + ".mp4";
    this.localFilePath = this.getFilesDir().getAbsolutePath() + File.separator + "videos" + File.separator + this.localFileName;
  }

  public final boolean fileExists(String path) {
    return new File(path).exists();
  }

  /**
   * Downloads url into filesDir/videos/name on a worker thread; the callback gets true or false
   * on the UI thread.
   */
  public final void downloadFile(final String url, final String name, final Function1<? super Boolean, Unit> callback) {
    new Thread(() -> {
      File file = new File(this.getFilesDir(), "videos" + File.separator + name);
      boolean success;
      try {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
          byte[] buffer = new byte[8192];
          int read;
          while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
          }
        } finally {
          connection.disconnect();
        }
        success = true;
      } catch (Exception e) {
        Log.e("DOWNLOAD-FILE", e.toString());
        // No partial file, or fileExists would take it for a finished one
        file.delete();
        success = false;
      }
      final boolean result = success;
      this.runOnUiThread(() -> {
        this.downloading = false;
        this.findCachedView(ResourceIds.repost_activity_download_loading).setVisibility(View.GONE);
        callback.invoke(result);
      });
    }).start();
  }

  public final void resumePlayer() {
    if (this.player != null) {
      this.player.setPlayWhenReady(true);
    }
  }

  public final void pausePlayer() {
    if (this.player != null) {
      this.player.setPlayWhenReady(false);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_repost);
    Intent intent = this.getIntent();
    this.curVideoKey = intent.getStringExtra("EXTRA_PARAMS_VIDEO_KEY");
    try {
      this.post = new JSONObject(intent.getStringExtra("EXTRA_PARAMS_OBJ_POST"));
      this.videoInfo = this.post;
      this.videoId = this.post.getJSONObject("video").getString("id");
      this.setLocalFile();
    } catch (Exception e) {
      Log.e("REPOST-POST", e.toString());
      this.finish();
      return;
    }

    String action = intent.getStringExtra("EXTRA_PARAMS_SENDER_ACTION");
    if (action != null) {
      Bundle event = new Bundle();
      event.putString("action", action);
      event.putString("reference", intent.getStringExtra("EXTRA_PARAMS_SENDER_REFERENCE"));
      this.getBApplication().getFirebaseAnalytics().logEvent("open_repost", event);
    }

    ((TextView)this.findCachedView(ResourceIds.repost_activity_text_caption)).setText(this.post.optString("caption"));
    try {
      this.player = new SimpleExoPlayer.Builder(this).build();
      ((PlayerView)this.findCachedView(ResourceIds.repost_activity_player_view)).setPlayer(this.player);
    } catch (Throwable e) {
      Log.e("REPOST-PLAYER", e.toString());
    }

    this.findCachedView(ResourceIds.repost_activity_button_copy).setOnClickListener(new CopyCaptionListener(this));
    this.findCachedView(ResourceIds.repost_activity_button_play).setOnClickListener(new RepostClickListener(0, this));
    this.findCachedView(ResourceIds.repost_activity_button_post).setOnClickListener(new RepostClickListener(1, this));
    this.findCachedView(ResourceIds.repost_activity_button_save).setOnClickListener(new ActionClickListener(() -> {
      saveVideo(this, rememberUri(this, uri -> {
        Toast.makeText(this, "Video saved", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
      }));
      return Unit.INSTANCE;
    }));
    this.findCachedView(ResourceIds.repost_activity_button_share).setOnClickListener(new ShareVideoClickListener(this));
    this.findCachedView(ResourceIds.repost_activity_button_view).setOnClickListener(new ViewVideoClickListener(this));
    this.findCachedView(ResourceIds.repost_activity_button_open_with).setOnClickListener(new RepostOpenClickListener(this));
    // Watch a rewarded video to get the watermark-free key (request code 238 reaches the callback)
    this.findCachedView(ResourceIds.repost_activity_button_watermark).setOnClickListener(new ActionClickListener(() -> {
      this.setActivityResultCallback(new ReloadTask(this));
      this.startActivityForResult(new Intent(this, RewardedActivity.class), 238);
      return Unit.INSTANCE;
    }));

    retry(this, this.post.optString("url"));
  }

  @Override
  public void onPause() {
    super.onPause();
    this.pausePlayer();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (this.player != null) {
      this.player.release();
    }
  }
}
