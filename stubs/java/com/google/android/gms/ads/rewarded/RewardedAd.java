// Stand-in for the Google Mobile Ads SDK (not served): RewardedAd, served at once with no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * loadAd posts onRewardedAdLoaded to the main looper and marks the ad loaded. show() on a loaded ad
 * posts onRewardedAdOpened, onUserEarnedReward (amount 1, type "reward") and onRewardedAdClosed, in
 * that order, and the ad is no longer loaded; show() on an ad that is not loaded posts
 * onRewardedAdFailedToShow(ERROR_NOT_READY).
 */
public final class RewardedAd {
    /** The code given to onRewardedAdFailedToShow when the ad is not loaded (this stand-in's own). */
    static final int ERROR_NOT_READY = 2;

    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (callback != null) {
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean wasLoaded = loaded;
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (!wasLoaded) {
                    callback.onRewardedAdFailedToShow(ERROR_NOT_READY);
                    return;
                }
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(REWARD);
                callback.onRewardedAdClosed();
            }
        });
    }
}
