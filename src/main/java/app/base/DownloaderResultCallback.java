/*
 * Handles the JSON result of a download request for DownloaderActivity. It writes the outcome into
 * the activity's state field, keeps the post on success, and then schedules
 * DownloaderResultRunnable on the UI thread to refresh the coins and state views. invoke runs on
 * whatever thread delivers the result and touches no views itself.
 */
package app.base;

import app.util.DownloadState;
import co.lanteren.repost.activities.DownloaderActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class DownloaderResultCallback extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    public final DownloaderActivity activity;

    public DownloaderResultCallback(DownloaderActivity downloaderActivity) {
        super(1);
        this.activity = downloaderActivity;
    }

    @Override
    public Unit invoke(JSONObject jSONObject) {
        try {
            // A null body gives NULL, "error": true gives NO_POST, and anything else keeps the
            // post and gives COMPLETE.
            if (jSONObject != null) {
                DownloaderActivity downloaderActivity = this.activity;
                DownloadState downloadState;
                if (!jSONObject.getBoolean("error")) {
                    this.activity.post = jSONObject;
                    downloadState = DownloadState.COMPLETE;
                } else {
                    downloadState = DownloadState.NO_POST;
                }
                downloaderActivity.state = downloadState;
            } else {
                this.activity.state = DownloadState.NULL;
            }
            // This is posted only after state is written, so the UI refresh sees the new outcome.
            // If getBoolean throws because "error" is missing or not a boolean, nothing is posted
            // and state keeps its old value.
            this.activity.runOnUiThread(new DownloaderResultRunnable(this));
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Any failure, such as a JSONException, leaves through rethrow unchanged, even though
            // invoke cannot declare checked exceptions.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
