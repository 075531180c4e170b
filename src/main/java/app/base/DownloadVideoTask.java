/*
 * Starts saving the video a RepostActivity currently shows, unless a download is already running.
 * It builds the local file name from the video id and the selected quality key in the activity's
 * videoInfo. It then hands a SaveVideoCallback wrapping this task to one of three paths: the file
 * is already on disk, the page has not finished loading, or a new download starts.
 * SaveVideoCallback later passes the saved video's Uri to the stored callback.
 */
package app.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.RelativeLayout;

import co.lanteren.repost.activities.RepostActivity;

import org.json.JSONObject;

import app.callbacks.ResourceIds;

public final class DownloadVideoTask extends Lambda<Unit> implements Function0<Unit> {

    public final RepostActivity activity;
    public final Function1 callback;

    public DownloadVideoTask(RepostActivity repostActivity, Function1 callback) {
        super(0);
        this.activity = repostActivity;
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        try {
            RepostActivity currentActivity = this.activity;
            // The downloading flag keeps downloads from overlapping; while it is set, a repeated
            // call does nothing.
            if (!currentActivity.downloading) {
                // Both lookups expect videoInfo to hold a "video" object with an "id" and a "urls"
                // map keyed by quality. A missing key raises JSONException, which sneakyThrow
                // rethrows unchecked.
                String string = RepostActivity.getVideoInfo(currentActivity).getJSONObject("video").getString("id");
                JSONObject urls = RepostActivity.getVideoInfo(this.activity).getJSONObject("video").getJSONObject("urls");
                String str = this.activity.curVideoKey;
                if (str == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("curVideoKey");
                    throw null;
                }
                String string2 = urls.getString(str);
                RepostActivity repostActivity = this.activity;
                StringBuilder stringBuilder = new StringBuilder().append(string).append('-');
                String str2 = this.activity.curVideoKey;
                if (str2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("curVideoKey");
                    throw null;
                }
                // For id "123" and curVideoKey "hd" the name is "123-hd.mp4".
                repostActivity.localFileName = stringBuilder.append(str2).append(".mp4").toString();
                RepostActivity repostActivity2 = this.activity;
                Intrinsics.checkExpressionValueIsNotNull(string2, "url");
                String str3 = this.activity.localFileName;
                if (str3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("localFileName");
                    throw null;
                }
                SaveVideoCallback saveCallback = new SaveVideoCallback(this);
                String str4 = repostActivity2.localFilePath;
                if (str4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("localFilePath");
                    throw null;
                }
                // An existing file skips the network and is reported as a finished download
                // (TRUE).
                if (repostActivity2.fileExists(str4)) {
                    saveCallback.invoke(Boolean.TRUE);
                } else if (!repostActivity2.loadFinished) {
                    saveCallback.invoke(null);
                } else {
                    // The flag is set before downloadFile starts so that a second tap during the
                    // download is ignored. The loading overlay stays visible during the download,
                    // and this class clears neither the flag nor the overlay.
                    repostActivity2.downloading = true;
                    RelativeLayout relativeLayout = (RelativeLayout) repostActivity2.findCachedView(ResourceIds.repost_activity_download_loading);
                    Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "repost_activity_download_loading");
                    relativeLayout.setVisibility(View.VISIBLE);
                    // downloadFile gets the quality URL and the file name, and saveCallback
                    // receives the download's result.
                    repostActivity2.downloadFile(string2, str3, saveCallback);
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
