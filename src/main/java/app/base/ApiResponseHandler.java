package app.base;

import co.lanteren.repost.activities.RepostActivity;

import org.json.JSONObject;

/**
 * Marks success only when the response is non-null and its "error" flag is false. The callback
 * runs on the UI thread in both cases.
 */
public final class ApiResponseHandler extends r.l.c.g_2 implements r.l.b.l_2<JSONObject, r.f> {

    public final RepostActivity activity;
    public final r.l.b.l_2 callback;

    @Override
    public Object e(Object obj) {
        try {
            JSONObject jSONObject = (JSONObject) obj;
            r.l.c.k_2 success = new r.l.c.k_2();
            success.a = false;
            if (jSONObject != null) {
                // A missing "error" key throws JSONException, which is rethrown unchecked, and the
                // callback is never called.
                success.a = !jSONObject.getBoolean("error");
                if (success.a) {
                    this.activity.videoInfo = jSONObject;
                    RepostActivity.applyVideoInfo(this.activity, jSONObject);
                }
            }
            this.activity.runOnUiThread(new NotifySuccessRunnable(this, success));
            return r.f.a;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ApiResponseHandler(RepostActivity repostActivity, r.l.b.l_2 callback) {
        super(1);
        this.activity = repostActivity;
        this.callback = callback;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
