/*
 * Runs when the shop is dismissed and refreshes DownloaderActivity's coin view. The Boolean is
 * only unboxed, so its value is ignored, but a null throws a NullPointerException.
 */
package app.base;

import co.lanteren.repost.activities.DownloaderActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ShopDismissCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final DownloaderActivity activity;

    public ShopDismissCallback(DownloaderActivity downloaderActivity) {
        super(1);
        this.activity = downloaderActivity;
    }

    @Override
    public Unit invoke(Boolean obj) {
        obj.booleanValue();
        this.activity.updateCoinsView();
        return Unit.INSTANCE;
    }
}
