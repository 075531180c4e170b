/*
 * Dialog button handler that starts the Intent it was built with and then cancels the dialog. The
 * button index is ignored, so any button it is attached to behaves the same.
 */
package app.base;

import android.content.DialogInterface;
import android.content.Intent;

import co.lanteren.repost.activities.RepostActivity;

public final class RepostIntentDialogListener implements DialogInterface.OnClickListener {
    public final RepostActivity activity;
    public final Intent intent;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startActivity(this.intent);
        dialogInterface.cancel();
    }

    public RepostIntentDialogListener(RepostActivity repostActivity, Intent intent) {
        this.activity = repostActivity;
        this.intent = intent;
    }
}
