package app.util;

/**
 * The downloader screen's states; DownloaderActivity.updateStateUi builds the views from them.
 */
public enum DownloadState {
    FRESH, START, INVALID, DOWNLOADING, COMPLETE, NO_POST, NULL
}
