/*
 * Handles a JSON API reply for a RepostActivity. A reply whose "error" flag is false becomes the
 * activity's videoInfo and is applied to the activity. The outcome is then passed as a boolean to
 * the stored callback on the UI thread. A null reply counts as failure.
 */
package app.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import co.lanteren.repost.activities.RepostActivity;

import org.json.JSONObject;

public final class ApiResponseHandler extends Lambda<Unit> implements Function1<JSONObject, Unit> {

    public final RepostActivity activity;
    public final Function1 callback;

    @Override
    public Unit invoke(JSONObject jSONObject) {
        try {
            Ref.BooleanRef success = new Ref.BooleanRef();
            success.element = false;
            if (jSONObject != null) {
                // getBoolean throws JSONException when "error" is missing or not a boolean;
                // sneakyThrow rethrows it unchecked and the callback is not called.
                success.element = !jSONObject.getBoolean("error");
                if (success.element) {
                    this.activity.videoInfo = jSONObject;
                    RepostActivity.applyVideoInfo(this.activity, jSONObject);
                }
            }
            // Runs on every path that does not throw, so the callback learns of both success and
            // failure.
            this.activity.runOnUiThread(new NotifySuccessRunnable(this, success));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ApiResponseHandler(RepostActivity repostActivity, Function1 callback) {
        super(1);
        this.activity = repostActivity;
        this.callback = callback;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
