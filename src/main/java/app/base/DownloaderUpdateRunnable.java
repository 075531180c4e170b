/*
 * Runnable that DownloaderSubmitCallback posts to the UI thread after setting COMPLETE; it
 * refreshes the coin count first, then the state views.
 */
package app.base;

import co.lanteren.repost.activities.DownloaderActivity;

public final class DownloaderUpdateRunnable implements Runnable {
    public final DownloaderSubmitCallback owner;

    public DownloaderUpdateRunnable(DownloaderSubmitCallback downloaderSubmitCallback) {
        this.owner = downloaderSubmitCallback;
    }

    @Override
    public final void run() {
        this.owner.activity.updateCoinsView();
        this.owner.activity.updateStateUi();
    }
}
