/*
 * Runnable that calls RepostActivity.reload for the activity held by the given task, so a reload
 * can be posted to another thread.
 */
package app.base;

import co.lanteren.repost.activities.RepostActivity;

public final class ReloadRunnable implements Runnable {

    public final ReloadTask task;

    @Override
    public final void run() {
        RepostActivity.reload(this.task.activity);
    }

    public ReloadRunnable(ReloadTask task) {
        this.task = task;
    }
}
