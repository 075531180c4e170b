/*
 * Handles the outcome of a package purchase for ShopFragment. A result code of -1 counts as
 * success: it is logged, and the returned token is posted to the server's /purchase/verify
 * endpoint. The reply goes through PurchaseVerifyCallback to VerifyResultHandler, which later
 * reads the stored request code back. Any other code, including null, shows the billing message
 * from the Intent as an error.
 */
package app.billing;

import android.content.Intent;

import app.base.BaseActivity;
import app.network.api.PurchaseVerifyCallback;
import app.network.api.RepostClient;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class PurchaseResultHandler extends Lambda<Unit> implements Function2<Integer, Intent, Unit> {
    public final int $requestCode;
    public final String $sku;
    public final ShopFragment presenter;

    public PurchaseResultHandler(ShopFragment shopFragment, String str, int i) {
        super(2);
        this.presenter = shopFragment;
        this.$sku = str;
        this.$requestCode = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Integer resultCode, Intent response) {
        // The flag is stored on the fragment before logging, so the logged value and the branch
        // below always agree.
        this.presenter.dismissedWithReward = resultCode != null && resultCode.intValue() == -1;
        ShopFragment shopFragment = this.presenter;
        shopFragment.logEvent("package_purchased", this.$sku, String.valueOf(shopFragment.dismissedWithReward));
        if (this.presenter.dismissedWithReward) {
            // With a null Intent or a missing extra, String.valueOf yields the text "null", and
            // that text becomes the receipt.
            String token = String.valueOf(response != null ? response.getStringExtra("EXTRA_PARAMS_PACKAGE_TOKEN") : null);
            BaseActivity context = this.presenter.context;
            RepostClient client = context.getBApplication().getRequester();
            VerifyResultHandler verifyHandler = new VerifyResultHandler(this);
            String url = client.baseUrl + "/purchase/verify";
            HashMap<String, String> params = new HashMap<>();
            params.put("receipt", token);
            params.put("product", this.$sku);
            params.put("platform", "android");
            client.sendRequest(url, 1, params, new HashMap<>(), new PurchaseVerifyCallback(verifyHandler));
        } else {
            this.presenter.showError(true, String.valueOf(response != null ? response.getStringExtra("EXTRA_PARAMS_MESSAGE_BILLING") : null));
        }
        return Unit.INSTANCE;
    }
}
