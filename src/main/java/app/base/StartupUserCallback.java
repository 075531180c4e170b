/*
 * Takes the user response at startup, saves its "username" under the USER_ID_KEY preference, and
 * then passes the stored user ID to Tapjoy.setUserID.
 */
package app.base;

import app.network.api.Preferences;

import co.lanteren.repost.activities.StartupActivity;

import com.tapjoy.Tapjoy;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class StartupUserCallback extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    public final StartupActivity activity;

    public StartupUserCallback(StartupActivity startupActivity) {
        super(1);
        this.activity = startupActivity;
    }

    @Override
    public Unit invoke(JSONObject jSONObject) {
        try {
            // A null response skips saving, so Tapjoy gets the previously stored ID or the
            // default. A missing "username" makes getString throw, and setUserID is never reached.
            if (jSONObject != null) {
                String string = jSONObject.getString("username");
                if (string != null) {
                    this.activity.getBApplication().getPreference().setString("USER_ID_KEY", string);
                }
            }
            Preferences preference = this.activity.getBApplication().getPreference();
            // Without Preferences, the call fails with a NullPointerException before Tapjoy is
            // updated.
            if (preference == null) {
                throw null;
            }
            String string2 = preference.getString("USER_ID_KEY", "");
            Tapjoy.setUserID(string2);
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
