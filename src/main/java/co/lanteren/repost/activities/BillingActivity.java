/*
 * Runs one in-app purchase of the product id named in the launching intent and returns the outcome
 * to the caller. onCreate builds the c processor with this activity as its callback object and
 * calls g() on it. j() then posts a job to the main thread that first tries to consume any earlier
 * purchase of that product and then requests a buy bundle. It launches the returned intent sender
 * with request code 32459, which onActivityResult matches to verify and store the purchase before
 * calling back through g.l. l and i record success or failure with setResultStatus, and finish
 * always hands resultCode and resultIntent back to the caller.
 */
package co.lanteren.repost.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.base.BaseActivity;

import co.lanteren.repost.likee.downloader.R;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.UUID;

import m.b.a.a.a.c;

import org.json.JSONObject;

import app.util.PublicKeys;

import kotlin.jvm.internal.Intrinsics;

public final class BillingActivity extends BaseActivity implements c.c_2 {

    /*
        Field And Property
     */
    public c billingProcessor;
    /**
     * Stays at 0, which is Activity.RESULT_CANCELED, until setResultStatus runs. A finish without
     * a recorded status therefore reports a cancellation with an intent that has no extras.
     */
    public int resultCode;
    public final Intent resultIntent = new Intent();
    public String packageSelected = new String();
    public String packagePurchased = new String();

    public final void setResultStatus(boolean error, String message) {
        // packagePurchased is copied into the intent at call time, so callers must assign it
        // before calling this method, as l does.
        resultIntent.putExtra("EXTRA_PARAMS_PACKAGE_PURCHASED", packagePurchased);
        resultIntent.putExtra("EXTRA_PARAMS_STATUS_BILLING", error);
        resultIntent.putExtra("EXTRA_PARAMS_MESSAGE_BILLING", message);
        // The flag is inverted: error false gives RESULT_OK and error true gives RESULT_CANCELED.
        this.resultCode = !error ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    /*
        Override Method
     */

    @Override
    public void finish() {
        setResult(resultCode, resultIntent);
        super.finish();
        // Passing 0 as the enter animation skips it, while the closing activity fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void j() {
        // Both steps run in one posted Runnable, so the consume attempt always finishes before the
        // purchase request starts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // Consume any earlier purchase of the product first
                c billingProcessor = BillingActivity.this.billingProcessor;
                if (billingProcessor == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                String productId = packageSelected;
                // The consume step runs only when billingProcessor.k() returns true, and only if a
                // stored transaction for the product has a non-empty purchase token.
                if (billingProcessor.k()) {
                    try {
                        TransactionDetails details = billingProcessor.i(productId, billingProcessor.e);
                        if (details != null && !TextUtils.isEmpty(details.purchaseInfo.purchaseData.purchaseToken)) {
                            // A consume result of 0 is the only success path. It drops the
                            // product's entry from the e cache's map b and calls that cache's e().
                            // Any other code is passed to o() and logged.
                            int consumeResult = billingProcessor.b.q5(3, billingProcessor.c_3, details.purchaseInfo.purchaseData.purchaseToken);
                            if (consumeResult == 0) {
                                m.b.a.a.a.b cache = billingProcessor.e;
                                cache.j();
                                if (cache.b.containsKey(productId)) {
                                    cache.b.remove(productId);
                                    cache.e();
                                }
                                Log.d("iabv3", "Successfully consumed " + productId + " purchase.");
                            } else {
                                billingProcessor.o(consumeResult, null);
                                Log.e("iabv3", String.format("Failed to consume %s: %d", productId, Integer.valueOf(consumeResult)));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("iabv3", "Error in consumePurchase", e);
                        billingProcessor.o(111, e);
                    }
                }

                // Then start the purchase flow
                c purchaseProcessor = BillingActivity.this.billingProcessor;
                if (purchaseProcessor == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                String purchaseProductId = packageSelected;
                String productType = "inapp";
                // The purchase request needs k() to return true and a non-empty product id.
                // Otherwise nothing is launched and the activity stays open.
                if (purchaseProcessor.k() && !TextUtils.isEmpty(purchaseProductId) && !TextUtils.isEmpty(productType)) {
                    try {
                        String prefix = productType + ":" + purchaseProductId;
                        // The payload has the form "inapp:<product id>:<random UUID>", for example
                        // "inapp:pro:1b4e…". p() receives it before the buy bundle is requested.
                        String developerPayload = prefix + ":" + UUID.randomUUID().toString();
                        purchaseProcessor.p(developerPayload);
                        Bundle buyBundle = purchaseProcessor.b.T3(3, purchaseProcessor.c_3, purchaseProductId, productType, developerPayload);
                        if (buyBundle != null) {
                            int responseCode = buyBundle.getInt("RESPONSE_CODE");
                            if (responseCode == 0) {
                                PendingIntent pendingIntent = (PendingIntent) buyBundle.getParcelable("BUY_INTENT");
                                if (pendingIntent != null) {
                                    // The request code 32459 must match the one onActivityResult
                                    // checks, or the returned purchase data falls through to the
                                    // superclass.
                                    BillingActivity.this.startIntentSenderForResult(pendingIntent.getIntentSender(), 32459, new Intent(), 0, 0, 0);
                                } else {
                                    purchaseProcessor.o(103, null);
                                }
                            } else if (responseCode == 7) {
                                m.b.a.a.a.b productCache = purchaseProcessor.e;
                                productCache.j();
                                if (!productCache.b.containsKey(purchaseProductId)) {
                                    m.b.a.a.a.b subscriptionCache = purchaseProcessor.f;
                                    subscriptionCache.j();
                                    if (!subscriptionCache.b.containsKey(purchaseProductId)) {
                                        purchaseProcessor.l();
                                    }
                                }
                                TransactionDetails details = purchaseProcessor.i(purchaseProductId, purchaseProcessor.e);
                                if (!purchaseProcessor.h(details)) {
                                    Log.i("iabv3", "Invalid or tampered merchant id!");
                                    purchaseProcessor.o(104, null);
                                } else if (purchaseProcessor.g != null) {
                                    if (details == null) {
                                        details = purchaseProcessor.i(purchaseProductId, purchaseProcessor.f);
                                    }
                                    purchaseProcessor.g.l(purchaseProductId, details);
                                }
                            } else {
                                // Every response code other than 0 and 7 is passed to o() as 101.
                                purchaseProcessor.o(101, null);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("iabv3", "Error in purchase", e);
                        purchaseProcessor.o(110, e);
                    }
                }
            }
        });
    }

    @Override
    public void l(String productId, TransactionDetails details) {
        if (productId == null) {
            Intrinsics.checkNotNullParameter(productId, "productId");
            throw null;
        } else {
            // The product id is stored before either branch calls setResultStatus, so it reaches
            // the EXTRA_PARAMS_PACKAGE_PURCHASED extra in both the success and the failure case.
            this.packagePurchased = productId;
            // Non-null details count as a paid purchase and add their purchase token to the
            // result. Null details are reported as a payment failure.
            if (details != null) {
                String purchaseToken = details.purchaseToken;
                Intrinsics.checkExpressionValueIsNotNull(purchaseToken, "details.purchaseToken");
                this.resultIntent.putExtra("EXTRA_PARAMS_PACKAGE_TOKEN", purchaseToken);
                String string = getString(R.string.text_google_billing_service_payment_done);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.text_…ing_service_payment_done)");
                setResultStatus(false, string);
            } else {
                String string2 = getString(R.string.text_google_billing_service_payment_failed);
                Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.text_…g_service_payment_failed)");
                setResultStatus(true, string2);
            }

            finish();
        }
    }

    @Override
    public void e() {
    }

    @Override
    public void i(int errorCode, Throwable error) {
        c billingProcessor = this.billingProcessor;
        if (billingProcessor != null) {
            // n() is called on the processor before the failure is reported and the activity
            // closes. A null processor ends in a thrown exception instead.
            billingProcessor.n();
            String string = getString(R.string.text_google_billing_service_payment_failed);
            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.text_…g_service_payment_failed)");
            setResultStatus(true, string);
            finish();
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        c billingProcessor = this.billingProcessor;
        if (billingProcessor == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        boolean handled = false;
        if (requestCode == 32459) {
            // With a null intent the request is logged but handled stays false, so the superclass
            // still receives the result.
            if (intent == null) {
                Log.e("iabv3", "handleActivityResult: data is null!");
            } else {
                // A missing RESPONSE_CODE reads as 0. Only RESULT_OK (-1) together with response 0
                // leads to verification, and any other pair is passed to o() as the response code.
                int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
                Log.d("iabv3", String.format("resultCode = %d, responseCode = %d", Integer.valueOf(resultCode), Integer.valueOf(responseCode)));
                if (resultCode == -1 && responseCode == 0) {
                    String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
                    try {
                        JSONObject purchase = new JSONObject(purchaseData);
                        String productId = purchase.getString("productId");
                        boolean verified = false;
                        try {
                            // The signature check is skipped when billingProcessor.d is empty.
                            // Otherwise k.a.a.a.a.L1 decides, and its result alone sets verified.
                            if (TextUtils.isEmpty(billingProcessor.d) || k.a.a.a.a.L1(productId, billingProcessor.d, purchaseData, dataSignature)) {
                                verified = true;
                            }
                        } catch (Exception e) {
                            // A failed check counts as an unverified purchase
                        }
                        if (verified) {
                            String lastPurchase = billingProcessor.c(billingProcessor.b() + ".purchase.last.v2_6", null);
                            // The purchase is stored as "subs" when the saved last-purchase value
                            // starts with "subs" or the purchase JSON has an autoRenewing field.
                            // Otherwise it is stored as "inapp", and the matching cache, f or e,
                            // receives it.
                            String purchaseType = !TextUtils.isEmpty(lastPurchase) && lastPurchase.startsWith("subs") || purchase.has("autoRenewing") ? "subs" : "inapp";
                            (purchaseType.equals("subs") ? billingProcessor.f : billingProcessor.e).i(productId, purchaseData, dataSignature);
                            if (billingProcessor.g != null) {
                                billingProcessor.g.l(productId, new TransactionDetails(new PurchaseInfo(purchaseData, dataSignature)));
                            }
                        } else {
                            Log.e("iabv3", "Public key signature doesn't match!");
                            billingProcessor.o(102, null);
                        }
                    } catch (Exception e) {
                        Log.e("iabv3", "Error in handleActivityResult", e);
                        billingProcessor.o(110, e);
                    }
                    // The payload is cleared with p(null) after a successful or a failed
                    // verification, but not on the non-OK branch.
                    billingProcessor.p(null);
                } else {
                    billingProcessor.o(responseCode, null);
                }
                handled = true;
            }
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity. The toast (duration 0 is LENGTH_SHORT) is shown
        // instead, so the screen only closes through the finish paths in this class.
        Toast.makeText(this, "PLEASE WAIT", 0).show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_billing);
        // Together with the back-press override, this keeps the user from dismissing the screen
        // while the purchase is in progress.
        setFinishOnTouchOutside(false);
        applyImmersiveUi();
        try {
            // If extras are missing and Intrinsics.throwNpe returns, the NullPointerException from throw null
            // lands in the catch below and reports the "missing" message.
            if (c.j(this)) {
                Intent intent = getIntent();
                Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    packageSelected = extras.getString("EXTRA_PARAMS_PACKAGE_SELECTED", new String());
                    PublicKeys instance = PublicKeys.instance;
                    String licenseKey = PublicKeys.keys.get("likee");
                    // This activity is passed as the callback object, which is how l, i, j and e
                    // are invoked.
                    billingProcessor = new c(this, licenseKey, "MERCHANT_ID_PLACEHOLDER", this, false);
                    c billingProcessor = this.billingProcessor;
                    if (billingProcessor != null) {
                        billingProcessor.g();
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                String string = getString(R.string.text_google_billing_service_unavailable);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.text_…ling_service_unavailable)");
                setResultStatus(true, string);
                finish();
            }
        } catch (Exception e) {
            String message = e.toString();
            Log.e("BILLING-INITIALIZE", message);
            String string2 = getString(R.string.text_google_billing_service_missing);
            Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.text_…_billing_service_missing)");
            setResultStatus(true, string2);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        c billingProcessor = this.billingProcessor;
        if (billingProcessor != null) {
            // The outer check already excludes null, so n() runs whenever a processor was created.
            // When setup stopped early, for example because c.j returned false, n() is skipped.
            if (billingProcessor != null) {
                billingProcessor.n();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        super.onDestroy();
    }
}
