/*
 * Finishes RewardedActivity when its close button is clicked, returning whatever result was set
 * before, such as the RESULT_OK set when a reward is earned.
 */
package app.base;

import android.view.View;

import co.lanteren.repost.activities.RewardedActivity;

public final class RewardedCloseClickListener implements View.OnClickListener {
    public final RewardedActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public RewardedCloseClickListener(RewardedActivity rewardedActivity) {
        this.activity = rewardedActivity;
    }
}
