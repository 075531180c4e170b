package app.base;

import android.widget.RelativeLayout;

import co.lanteren.repost.activities.RepostActivity;

import org.json.JSONObject;

import app.callbacks.ResourceIds;
import m.a.b.a.a;

/**
 * Starts a download for the current quality key. It reports to SaveVideoCallback straight away
 * when the file already exists or loading is still in progress.
 */
public final class DownloadVideoTask extends r.l.c.g_2 implements r.l.b.a<r.f> {

    public final RepostActivity activity;
    public final r.l.b.l_2 callback;

    public DownloadVideoTask(RepostActivity repostActivity, r.l.b.l_2 callback) {
        super(0);
        this.activity = repostActivity;
        this.callback = callback;
    }

    @Override
    public Object a() {
        try {
            RepostActivity currentActivity = this.activity;
            // Does nothing while a download is already running.
            if (!currentActivity.downloading) {
                String string = RepostActivity.getVideoInfo(currentActivity).getJSONObject("video").getString("id");
                JSONObject urls = RepostActivity.getVideoInfo(this.activity).getJSONObject("video").getJSONObject("urls");
                String str = this.activity.curVideoKey;
                if (str == null) {
                    r.l.c.f.g("curVideoKey");
                    throw null;
                }
                // Missing "video", "id" or "urls" entries, or no URL for curVideoKey, throw
                // JSONException, which is rethrown unchecked.
                String string2 = urls.getString(str);
                RepostActivity repostActivity = this.activity;
                StringBuilder stringBuilder = new StringBuilder().append(string).append('-');
                String str2 = this.activity.curVideoKey;
                if (str2 == null) {
                    r.l.c.f.g("curVideoKey");
                    throw null;
                }
                // The file name is id-key.mp4, e.g. id "123" and key "hd" give "123-hd.mp4".
                repostActivity.localFileName = a.n(stringBuilder, str2, ".mp4");
                RepostActivity repostActivity2 = this.activity;
                r.l.c.f.b(string2, "url");
                String str3 = this.activity.localFileName;
                if (str3 == null) {
                    r.l.c.f.g("localFileName");
                    throw null;
                }
                SaveVideoCallback saveCallback = new SaveVideoCallback(this);
                String str4 = repostActivity2.localFilePath;
                if (str4 == null) {
                    r.l.c.f.g("localFilePath");
                    throw null;
                }
                if (repostActivity2.fileExists(str4)) {
                    saveCallback.e(Boolean.TRUE);
                } else if (!repostActivity2.loadFinished) {
                    saveCallback.e(null);
                } else {
                    // Set before the download starts so further calls return early.
                    repostActivity2.downloading = true;
                    RelativeLayout relativeLayout = (RelativeLayout) repostActivity2.findCachedViewById(ResourceIds.repost_activity_download_loading);
                    r.l.c.f.b(relativeLayout, "repost_activity_download_loading");
                    // 0 is View.VISIBLE, which shows the loading overlay.
                    relativeLayout.setVisibility(0);
                    repostActivity2.downloadFile(string2, str3, saveCallback);
                }
            }
            return r.f.a;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
