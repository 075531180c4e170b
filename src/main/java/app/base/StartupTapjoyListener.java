/*
 * Listens for the Tapjoy connection at startup. A success logs and sets up the Tapjoy user for
 * StartupActivity, while a failure is only logged, so user setup is skipped.
 */
package app.base;

import android.util.Log;

import co.lanteren.repost.activities.StartupActivity;

import com.tapjoy.TJConnectListener;

public final class StartupTapjoyListener implements TJConnectListener {
    public final StartupActivity activity;

    @Override
    public void onConnectFailure() {
        Log.e("TJ-Connect", "Failure");
    }

    @Override
    public void onConnectSuccess() {
        Log.d("TJ-Connect", "Success");
        StartupActivity.setupTapjoyUser(this.activity);
    }

    public StartupTapjoyListener(StartupActivity startupActivity) {
        this.activity = startupActivity;
    }
}
