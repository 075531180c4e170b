/*
 * Reacts to the rewarded ad's lifecycle for RewardedActivity. Earning the reward stores the
 * RewardItem, sets RESULT_OK and shows a success message. Closing the ad without a reward shows a
 * warning and loads a new ad, and a show failure shows an error. Each case logs a Firebase
 * Analytics event.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;

import co.lanteren.repost.activities.RewardedActivity;
import co.lanteren.repost.likee.downloader.R;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class RewardedAdCallbackImpl extends RewardedAdCallback {
    public final RewardedActivity activity;

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        this.activity.rewardItem = rewardItem;
        // Returned to the caller once the reward is earned.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.showStatusMessage("GRATE!\nWATERMARK REMOVED", R.color.colorGreenOK);
        this.activity.getBApplication().getFirebaseAnalytics().logEvent("earned_reward", new Bundle());
    }

    @Override
    public void onRewardedAdClosed() {
        // rewardItem is still null only if onUserEarnedReward has not run, so closing the ad after
        // earning the reward does nothing here.
        if (this.activity.rewardItem == null) {
            this.activity.getBApplication().getFirebaseAnalytics().logEvent("no_rewarded", new Bundle());
            // With mask 2, the color parameter takes its default value, so the 0 passed is not
            // used.
            RewardedActivity.showStatusMessage$default(this.activity, "YOU SHOULD WATCH THE WHOLE VIDEO", 0, 2);
            this.activity.loadRewardedAd();
        }
    }

    @Override
    public void onRewardedAdFailedToShow(int i) {
        RewardedActivity.showStatusMessage$default(this.activity, "FAILED TO SHOW!", 0, 2);
        FirebaseAnalytics firebaseAnalytics = this.activity.getBApplication().getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("show_");
        // The error code is logged as text; for example, code 1 becomes "show_1".
        stringBuilder.append(i);
        bundle.putString("code", stringBuilder.toString());
        firebaseAnalytics.logEvent("failed_reward_ad", bundle);
    }

    public RewardedAdCallbackImpl(RewardedActivity rewardedActivity) {
        this.activity = rewardedActivity;
    }
}
