/*
 * Runnable that DownloaderResultCallback posts to the UI thread; it refreshes the coin count
 * first, then the state views of that callback's activity.
 */
package app.base;

import co.lanteren.repost.activities.DownloaderActivity;

public final class DownloaderResultRunnable implements Runnable {
    public final DownloaderResultCallback owner;

    public DownloaderResultRunnable(DownloaderResultCallback downloaderResultCallback) {
        this.owner = downloaderResultCallback;
    }

    @Override
    public final void run() {
        this.owner.activity.updateCoinsView();
        this.owner.activity.updateStateUi();
    }
}
