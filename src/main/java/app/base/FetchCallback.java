/*
 * Receives the result of fetching video info for a URL. A successful reply with a body is stored
 * in the activity, applied to it, and reported as true to the callback on the UI thread. Otherwise
 * the same URL and callback go to RepostActivity.fallbackFetch.
 */
package app.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import co.lanteren.repost.activities.RepostActivity;

import org.json.JSONObject;

public final class FetchCallback extends Lambda<Unit> implements Function2<Boolean, JSONObject, Unit> {
    public final RepostActivity activity;
    public final Function1 callback;
    public final String url;

    @Override
    public Unit invoke(Boolean success, JSONObject response) {
        // Unboxing means a null success value throws NullPointerException.
        boolean booleanValue = success.booleanValue();
        if (booleanValue && response != null) {
            this.activity.videoInfo = response;
            RepostActivity.applyVideoInfo(this.activity, RepostActivity.getVideoInfo(this.activity));
            this.activity.runOnUiThread(new NotifyResultRunnable(this, booleanValue));
        } else {
            // On failure the callback is not invoked here; reporting is left to the fallback
            // fetch.
            RepostActivity.fallbackFetch(this.activity, this.url, this.callback);
        }
        return Unit.INSTANCE;
    }

    public FetchCallback(RepostActivity repostActivity, Function1 callback, String url) {
        super(2);
        this.activity = repostActivity;
        this.callback = callback;
        this.url = url;
    }
}
