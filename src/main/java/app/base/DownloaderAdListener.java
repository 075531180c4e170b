/*
 * Reports clicks on the downloader screen's banner ad to Firebase Analytics as a "banner_clicked"
 * event with an empty parameter bundle, after the base AdListener has handled the click.
 */
package app.base;

import android.os.Bundle;

import co.lanteren.repost.activities.DownloaderActivity;

import com.google.android.gms.ads.AdListener;

public final class DownloaderAdListener extends AdListener {
    public final DownloaderActivity activity;

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        this.activity.getBApplication().getFirebaseAnalytics().logEvent("banner_clicked", new Bundle());
    }

    public DownloaderAdListener(DownloaderActivity downloaderActivity) {
        this.activity = downloaderActivity;
    }
}
