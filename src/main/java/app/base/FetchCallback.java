package app.base;

import co.lanteren.repost.activities.RepostActivity;

import org.json.JSONObject;

/**
 * Stores and applies the video info on success. Otherwise it retries through fallbackFetch with
 * the same key and callback.
 */
public final class FetchCallback extends r.l.c.g_2 implements r.l.b.p_2<Boolean, JSONObject, r.f> {
    public final RepostActivity activity;
    public final r.l.b.l_2 callback;
    public final String urlKey;

    @Override
    public Object c(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        JSONObject jSONObject = (JSONObject) obj2;
        // Success needs both a true flag and non-null JSON; only then does the callback run.
        if (booleanValue && jSONObject != null) {
            this.activity.videoInfo = jSONObject;
            RepostActivity.applyVideoInfo(this.activity, RepostActivity.getVideoInfo(this.activity));
            this.activity.runOnUiThread(new NotifyResultRunnable(this, booleanValue));
        } else {
            RepostActivity.fallbackFetch(this.activity, this.urlKey, this.callback);
        }
        return r.f.a;
    }

    public FetchCallback(RepostActivity repostActivity, r.l.b.l_2 callback, String str) {
        super(2);
        this.activity = repostActivity;
        this.callback = callback;
        this.urlKey = str;
    }
}
