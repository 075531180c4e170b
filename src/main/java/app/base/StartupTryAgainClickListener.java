/*
 * Retry button handler for StartupActivity. It hides the error view first and then sends a new
 * session request, so the error is gone while the request runs.
 */
package app.base;

import android.view.View;

import co.lanteren.repost.activities.StartupActivity;

public final class StartupTryAgainClickListener implements View.OnClickListener {
    public final StartupActivity activity;

    @Override
    public final void onClick(View view) {
        StartupActivity.setErrorVisibility(this.activity, false);
        this.activity.createSessionRequest();
    }

    public StartupTryAgainClickListener(StartupActivity startupActivity) {
        this.activity = startupActivity;
    }
}
