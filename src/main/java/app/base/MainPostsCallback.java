/*
 * Processes the popular-posts response for MainActivity. On success it records the update time,
 * stores the "items" array on the application and writes it to the "populars.cache" dataset. It
 * then hands a success flag to the UI thread. The flag travels in a BooleanRef shared with
 * PostsResultRunnable, which calls the supplied callback with it.
 */
package app.base;

import co.lanteren.repost.BApplication;
import co.lanteren.repost.activities.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainPostsCallback extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    public final Function1 callback;
    public final MainActivity activity;

    public MainPostsCallback(MainActivity mainActivity, Function1 function1) {
        super(1);
        this.activity = mainActivity;
        this.callback = function1;
    }

    @Override
    public Unit invoke(JSONObject jSONObject) {
        try {
            final BooleanRef booleanRef = new BooleanRef();
            booleanRef.element = false;
            if (jSONObject != null) {
                // XOR with true negates the value, so "error": false gives success; a null
                // response leaves the flag false, and the callback still runs with false.
                booleanRef.element = jSONObject.getBoolean("error") ^ true;
                if (booleanRef.element) {
                    this.activity.getBApplication().lastUpdate = System.currentTimeMillis();
                    BApplication bApplication = this.activity.getBApplication();
                    JSONArray jSONArray = jSONObject.getJSONArray("items");
                    Intrinsics.checkExpressionValueIsNotNull(jSONArray, "posts.getJSONArray(\"items\")");
                    bApplication.populars = jSONArray;
                    this.activity.getBApplication().getDatabase().storeDataset(this.activity.getBApplication().getPopulars(), "populars.cache");
                }
            }
            // This is reached on success, on an error response and on a null one. If getBoolean or
            // getJSONArray throws, nothing is posted and the callback never runs.
            this.activity.runOnUiThread(new PostsResultRunnable(this, booleanRef));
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
