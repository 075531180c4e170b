// Stand-in for the in-app billing library's purchase cache (not served), under the name BillingActivity calls.
package m.b.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.anjlab.android.iab.v3.PurchaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Purchases by product id, kept in SharedPreferences (file "billing_stand_in", one JSON value per
 * cache name).
 */
public class b {
    /** Product id to its purchase (purchase data and signature). */
    public final Map<String, PurchaseInfo> b = new HashMap<>();

    private final SharedPreferences preferences;
    private final String name;

    public b(Context context, String name) {
        this.preferences = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
        this.name = name;
        j();
    }

    /** Reload from storage. */
    public void j() {
        b.clear();
        try {
            JSONObject stored = new JSONObject(preferences.getString(name, "{}"));
            for (Iterator<String> ids = stored.keys(); ids.hasNext(); ) {
                String productId = ids.next();
                JSONObject item = stored.getJSONObject(productId);
                b.put(productId, new PurchaseInfo(item.optString("data"), item.optString("signature")));
            }
        } catch (JSONException e) {
            b.clear();
        }
    }

    /** Save to storage. */
    public void e() {
        JSONObject stored = new JSONObject();
        try {
            for (Map.Entry<String, PurchaseInfo> entry : b.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("data", entry.getValue().responseData);
                item.put("signature", entry.getValue().signature);
                stored.put(entry.getKey(), item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences.edit().putString(name, stored.toString()).apply();
    }

    /** Record a purchase and save. */
    public void i(String productId, String purchaseData, String signature) {
        j();
        b.put(productId, new PurchaseInfo(purchaseData, signature));
        e();
    }
}
