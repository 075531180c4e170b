/*
 * Parses the server's purchase-verification reply and passes the applied flag and account object
 * to a two-argument callback, which in the billing flow is VerifyResultHandler. Every failure path
 * reports false with a null account.
 */
package app.network.api;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class PurchaseVerifyCallback extends Lambda<Unit> implements Function3<String, Boolean, Integer, Unit> {
    public final Function2 $callback;

    public PurchaseVerifyCallback(Function2 function2) {
        super(3);
        this.$callback = function2;
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(String result, Boolean isSuccess, Integer errorCode) {
        if (isSuccess && result != null && result.length() != 0) {
            try {
                JSONObject obj = new JSONObject(result);
                boolean applied = obj.getBoolean("applied");
                // Both fields are read before the callback runs, so a reply without an account
                // gives false even when applied is true.
                JSONObject account = obj.getJSONObject("account");
                // If the callback throws, the catch calls it a second time with false and null.
                this.$callback.invoke(applied, account);
            } catch (Exception error) {
                Log.e("VERIFY-PURCHASE", String.valueOf(error.getMessage()));
                this.$callback.invoke(Boolean.FALSE, null);
            }
        } else {
            this.$callback.invoke(Boolean.FALSE, null);
        }
        return Unit.INSTANCE;
    }
}
