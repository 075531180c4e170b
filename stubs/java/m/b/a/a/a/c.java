// Stand-in for the in-app billing library's processor (not served), under the names BillingActivity calls.
package m.b.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Talks to a BillingService that is always there (j(Context) is true) but refuses every purchase,
 * so a purchase always ends in the handler's error callback i(code, error).
 */
public class c {

    /** What the processor reports to its owner. */
    public interface c_2 {
        /** Billing is initialised. */
        void j();

        /** A product was purchased (details may be null). */
        void l(String productId, TransactionDetails details);

        /** Purchase history restored. */
        void e();

        /** Billing error. */
        void i(int errorCode, Throwable error);
    }

    /** The billing service. */
    public BillingService b = new BillingService();
    /** Package name of the app. */
    public final String c_3;
    /** License key (base64 public key), may be empty. */
    public final String d;
    /** In-app products cache. */
    public final b e;
    /** Subscriptions cache. */
    public final b f;
    /** Handler. */
    public final c_2 g;

    private final String merchantId;
    private final SharedPreferences preferences;
    private boolean initialized;

    /** Whether the billing service is available on this device. */
    public static boolean j(Context context) {
        return true;
    }

    public c(Context context, String licenseKey, String merchantId, c_2 handler, boolean bindImmediately) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.c_3 = app.getPackageName();
        this.d = licenseKey;
        this.merchantId = merchantId;
        this.g = handler;
        this.preferences = app.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
        this.e = new b(app, b() + ".products.cache.v2_6");
        this.f = new b(app, b() + ".subscriptions.cache.v2_6");
        if (bindImmediately) {
            g();
        }
    }

    /** Initialise (connect to the service); handler.j() is posted to the main looper. */
    public void g() {
        if (initialized) {
            return;
        }
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (g != null) {
                    g.j();
                }
            }
        });
    }

    /** Whether initialised. */
    public boolean k() {
        return initialized;
    }

    /** Release the service connection. */
    public void n() {
        initialized = false;
    }

    /** The cached purchase of productId in cache, or null. */
    public TransactionDetails i(String productId, b cache) {
        cache.j();
        PurchaseInfo info = cache.b.get(productId);
        if (info == null || TextUtils.isEmpty(info.responseData)) {
            return null;
        }
        try {
            return info.purchaseData == null ? null : new TransactionDetails(info);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Refresh the caches (the service owns no purchases to add). */
    public void l() {
        e.j();
        f.j();
    }

    /** Whether the purchase was made through this merchant. */
    public boolean h(TransactionDetails details) {
        if (details == null) {
            return false;
        }
        if (TextUtils.isEmpty(merchantId)) {
            return true;
        }
        String orderId = details.purchaseInfo.purchaseData.orderId;
        return orderId != null && orderId.startsWith(merchantId);
    }

    /** Report a billing error to the handler. */
    public void o(int code, Throwable error) {
        if (g != null) {
            g.i(code, error);
        }
    }

    /** Save the developer payload of the purchase under way (null clears it). */
    public void p(String payload) {
        String key = b() + ".purchase.last.v2_6";
        if (payload == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, payload).apply();
        }
    }

    /** A saved string. */
    public String c(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /** Base of the preference keys. */
    public String b() {
        return c_3;
    }
}
