/*
 * Adapts the rewarded-ad load result to a single Function1: a failure passes the integer error
 * code, a successful load passes null, and a null callback makes both a no-op.
 */
package app.callbacks;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import kotlin.jvm.functions.Function1;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final Function1 callback;

    public RewardedLoadCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void onRewardedAdFailedToLoad(int i) {
        if (callback != null) callback.invoke(i);
    }

    @Override
    public void onRewardedAdLoaded() {
        if (callback != null) callback.invoke(null);
    }
}
