/*
 * Hands a reposts response to its callback as a parsed JSONObject, or as null when the call
 * failed, the body was empty, or the body was not a JSON object. Callers must therefore accept a
 * null argument.
 */
package app.network.api;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class RepostsCallback extends Lambda<Unit> implements Function3<String, Boolean, Integer, Unit> {
    public final Function1 callback;

    public RepostsCallback(Function1 callback) {
        super(3);
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(String result, Boolean isSuccess, Integer errorCode) {
        if (isSuccess && result != null && result.length() != 0) {
            try {
                // Parsing happens before the callback runs, so malformed JSON never reaches it as
                // an object; a throw from the callback leads to a second call with null.
                this.callback.invoke(new JSONObject(result));
            } catch (Exception error) {
                Log.e("GET-REPOSTS", String.valueOf(error.getMessage()));
                this.callback.invoke(null);
            }
        } else {
            this.callback.invoke(null);
        }
        return Unit.INSTANCE;
    }
}
