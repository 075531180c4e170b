// Stand-in for the Tapjoy SDK (not served): TJPlacement, content served at once with no network.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

/**
 * requestContent posts onRequestSuccess (content is then available) and onContentReady to the main
 * looper. showContent on available content posts onContentShow then onContentDismiss, after which
 * the content is used up; showContent with nothing available does nothing.
 */
public class TJPlacement {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentAvailable;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public void requestContent() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                contentAvailable = true;
                if (listener != null) {
                    listener.onRequestSuccess(TJPlacement.this);
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    public void showContent() {
        if (!contentAvailable) {
            return;
        }
        contentAvailable = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContentShow(TJPlacement.this);
                    listener.onContentDismiss(TJPlacement.this);
                }
            }
        });
    }
}
