// Stand-in for the Play in-app billing service (not served): it is there but answers unpaid.
package m.b.a.a.a;

import android.os.Bundle;

/**
 * The service object the billing processor (c.b) talks to. It refuses every buy request with
 * RESPONSE_CODE 3 (billing unavailable), so no purchase can succeed through it. A consume request
 * answers 0: the local record of the purchase may be dropped.
 */
public class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    /** Consume a purchase. */
    public int q5(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_OK;
    }

    /** Get a buy intent: always refused. */
    public Bundle T3(int apiVersion, String packageName, String productId, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return answer;
    }
}
