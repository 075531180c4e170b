// Stand-in for the Google Mobile Ads SDK (not served): MobileAds, initialised without any network.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Nothing to set up offline. */
    public static void initialize(Context context, String applicationId) {
    }
}
