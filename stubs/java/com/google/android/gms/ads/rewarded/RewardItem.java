// Stand-in for the Google Mobile Ads SDK (not served): RewardItem, what a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
