/*
 * Handles the watch button of RewardedActivity. Once a reward has been earned the click finishes
 * the activity; otherwise it either shows the rewarded ad or defers showing it.
 */
package app.base;

import android.view.View;

import co.lanteren.repost.activities.RewardedActivity;
import co.lanteren.repost.likee.downloader.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RewardedWatchClickListener implements View.OnClickListener {
    public final RewardedActivity activity;

    @Override
    public final void onClick(View view) {
        if (this.activity.rewardItem == null) {
            // When adAvailable is true, it stores ShowRewardedAdAction in loadFailureCallback and
            // shows LOADING; when it is false, it calls showRewardedAd directly.
            if (this.activity.adAvailable) {
                this.activity.loadFailureCallback = new ShowRewardedAdAction(this);
                this.activity.showStatusMessage("LOADING", R.color.colorGreenOK);
            } else if (!this.activity.adAvailable) {
                RewardedActivity.showRewardedAd(this.activity);
            }
        } else {
            this.activity.finish();
        }
    }

    /**
     * Deferred action that, when invoked, shows the rewarded ad for the listener's activity.
     */
    final class ShowRewardedAdAction extends Lambda<Unit> implements Function0<Unit> {
        final RewardedWatchClickListener listener;

        ShowRewardedAdAction(RewardedWatchClickListener rewardedWatchClickListener) {
            super(0);
            this.listener = rewardedWatchClickListener;
        }

        @Override
        public Unit invoke() {
            RewardedActivity.showRewardedAd(this.listener.activity);
            return Unit.INSTANCE;
        }
    }

    public RewardedWatchClickListener(RewardedActivity rewardedActivity) {
        this.activity = rewardedActivity;
    }
}
