package app.base;

import app.util.DownloadState;
import co.lanteren.repost.activities.DownloaderActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

/**
 * Maps a post lookup response to a download state, then refreshes the UI on its own thread.
 */
public final class DownloaderResultCallback extends Lambda implements Function1<JSONObject, Unit> {
    public final DownloaderActivity activity;

    public DownloaderResultCallback(DownloaderActivity downloaderActivity) {
        super(1);
        this.activity = downloaderActivity;
    }

    @Override
    public Unit invoke(JSONObject jSONObject) {
        try {
            // A null body gives EMPTY, "error": true gives FAILED, and anything else keeps the
            // post and gives COMPLETED.
            if (jSONObject != null) {
                DownloaderActivity downloaderActivity = this.activity;
                DownloadState downloadState;
                if (!jSONObject.getBoolean("error")) {
                    this.activity.post = jSONObject;
                    downloadState = DownloadState.COMPLETED;
                } else {
                    downloadState = DownloadState.FAILED;
                }
                downloaderActivity.state = downloadState;
            } else {
                this.activity.state = DownloadState.EMPTY;
            }
            // Posted in all three cases, so the views show whichever state was just set.
            this.activity.runOnUiThread(new DownloaderResultRunnable(this));
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
