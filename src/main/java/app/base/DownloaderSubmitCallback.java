package app.base;

import android.util.Log;

import app.util.DownloadState;
import co.lanteren.repost.activities.DownloaderActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

/**
 * Handles the submit response. Any failure falls back to requesting the post directly by its link.
 */
public final class DownloaderSubmitCallback extends Lambda<Unit> implements Function2<Boolean, JSONObject, Unit> {
    public final DownloaderActivity activity;
    public final String link;

    public DownloaderSubmitCallback(DownloaderActivity downloaderActivity, String str) {
        super(2);
        this.activity = downloaderActivity;
        this.link = str;
    }

    @Override
    public Unit invoke(Boolean success, JSONObject jSONObject) {
        try {
            boolean booleanValue = success.booleanValue();
            // A failed call, a null body or "error": true all go to submitLink. getBoolean throws
            // if "error" is absent.
            if (!booleanValue || jSONObject == null || jSONObject.getBoolean("error")) {
                this.activity.submitLink(this.link);
            } else {
                DownloaderActivity downloaderActivity = this.activity;
                downloaderActivity.post = jSONObject;
                // A logging failure is only logged, so a completed download still reaches the
                // COMPLETE state.
                try {
                    this.activity.getBApplication().getRequester().submitPost(jSONObject, EmptyJsonCallback.INSTANCE);
                } catch (Exception e) {
                    Log.e("SEND-SUBMIT-LOG", e.toString());
                }
                // The state is set before the UI refresh is posted, so the runnable reads
                // COMPLETE.
                this.activity.state = DownloadState.COMPLETE;
                this.activity.runOnUiThread(new DownloaderUpdateRunnable(this));
            }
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
