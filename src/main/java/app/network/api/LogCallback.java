/*
 * Turns a log-sending response into a boolean for its callback. On success that is the body's
 * "applied" field. A failed call, an empty body, malformed JSON or a missing field all give false.
 */
package app.network.api;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class LogCallback extends Lambda<Unit> implements Function3<String, Boolean, Integer, Unit> {
    public final Function1 callback;

    public LogCallback(Function1 callback) {
        super(3);
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(String result, Boolean isSuccess, Integer errorCode) {
        if (isSuccess && result != null && result.length() != 0) {
            try {
                // getBoolean accepts booleans or the strings "true"/"false"; any other value
                // throws and ends as false. A throw from the callback also lands in the catch and
                // causes a second call.
                this.callback.invoke(Boolean.valueOf(new JSONObject(result).getBoolean("applied")));
            } catch (Exception error) {
                Log.e("SEND-LOG", String.valueOf(error.getMessage()));
                this.callback.invoke(Boolean.FALSE);
            }
        } else {
            this.callback.invoke(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
