/*
 * Wraps a RepostActivity so that RepostActivity.updateActivity can run for it as a Runnable, for
 * example when posted to the UI thread.
 */
package app.base;

import co.lanteren.repost.activities.RepostActivity;

public final class ActivityUpdateRunnable implements Runnable {

    public final RepostActivity activity;

    @Override
    public final void run() {
        RepostActivity.updateActivity(this.activity);
    }

    public ActivityUpdateRunnable(RepostActivity repostActivity) {
        this.activity = repostActivity;
    }
}
