/*
 * A no-op JSON result callback, shared through INSTANCE, for requests whose response is ignored,
 * such as submitPost in DownloaderSubmitCallback; it accepts null and returns Unit.
 */
package app.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class EmptyJsonCallback extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    public static final EmptyJsonCallback INSTANCE = new EmptyJsonCallback();

    public EmptyJsonCallback() {
        super(1);
    }

    @Override
    public Unit invoke(JSONObject jSONObject) {
        return Unit.INSTANCE;
    }
}
