/*
 * After a repost attempt, adds one to the "reposted" counter in RepostActivity's store and saves
 * the store when the flag is true; a false flag changes nothing.
 */
package app.base;

import co.lanteren.repost.activities.RepostActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RepostCountCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final RepostActivity activity;

    public RepostCountCallback(RepostActivity repostActivity) {
        super(1);
        this.activity = repostActivity;
    }

    @Override
    public Unit invoke(Boolean obj) {
        try {
            if (obj.booleanValue()) {
                // The new value is computed before the key is removed and put back, so a stored 3
                // becomes 4, and saveStore then persists the whole store.
                int i = 1 + RepostActivity.getStore(this.activity).getInt("reposted");
                RepostActivity.getStore(this.activity).remove("reposted");
                RepostActivity.getStore(this.activity).put("reposted", i);
                RepostActivity.saveStore(this.activity, RepostActivity.getStore(this.activity));
            }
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
