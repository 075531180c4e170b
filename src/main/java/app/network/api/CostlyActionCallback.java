/*
 * Reduces a raw network response to a boolean for a Function1 callback. The result is true when
 * the call succeeded with a non-empty body and false otherwise; the body's content is never
 * parsed.
 */
package app.network.api;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class CostlyActionCallback extends Lambda<Unit> implements Function3<String, Boolean, Integer, Unit> {
    public final Function1 callback;

    public CostlyActionCallback(Function1 callback) {
        super(3);
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(String result, Boolean isSuccess, Integer errorCode) {
        // isSuccess is unboxed here, so it must not be null.
        if (isSuccess && result != null && result.length() != 0) {
            try {
                // If the callback itself throws, the error is logged and the callback is called
                // again with false.
                this.callback.invoke(Boolean.TRUE);
            } catch (Exception error) {
                Log.e("COSTLY-ACTION", String.valueOf(error.getMessage()));
                this.callback.invoke(Boolean.FALSE);
            }
        } else {
            this.callback.invoke(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
