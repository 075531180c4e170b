/*
 * Acts on the server's verification verdict through the ShopFragment held by the
 * PurchaseResultHandler that created it. An applied verdict passes that handler's request code to
 * updateCoins and then signals verification; otherwise a localized no-verify error is shown.
 */
package app.billing;

import co.lanteren.repost.likee.downloader.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class VerifyResultHandler extends Lambda<Unit> implements Function2<Boolean, JSONObject, Unit> {
    public final PurchaseResultHandler purchaseHandler;

    public VerifyResultHandler(PurchaseResultHandler purchaseHandler) {
        super(2);
        this.purchaseHandler = purchaseHandler;
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Boolean applied, JSONObject account) {
        invoke(applied.booleanValue(), account);
        return Unit.INSTANCE;
    }

    /**
     * The account object is never read; only the verdict picks the branch.
     */
    public final void invoke(boolean applied, JSONObject account) {
        if (applied) {
            this.purchaseHandler.presenter.updateCoins(this.purchaseHandler.$requestCode);
            this.purchaseHandler.presenter.onPurchaseVerified();
        } else {
            String string = this.purchaseHandler.presenter.getString(R.string.text_google_billing_service_no_verify);
            this.purchaseHandler.presenter.showError(true, string);
        }
    }
}
