/*
 * Click handler for RepostActivity's error panel. It hides the error layout and then runs the
 * optional onDone action, so any follow-up starts only after the panel is gone.
 */
package app.base;

import android.view.View;
import android.widget.LinearLayout;

import app.callbacks.ResourceIds;

import co.lanteren.repost.activities.RepostActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RepostErrorClickListener implements View.OnClickListener {
    public final RepostActivity activity;
    public final Function0 onDone;

    @Override
    public final void onClick(View view) {
        LinearLayout linearLayout = (LinearLayout) this.activity.findCachedView(ResourceIds.repost_activity_error_layout);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "repost_activity_error_layout");
        linearLayout.setVisibility(View.GONE);
        // onDone may be null, in which case the click only hides the panel.
        if (this.onDone != null) {
            this.onDone.invoke();
        }
    }

    public RepostErrorClickListener(RepostActivity repostActivity, Function0 function0) {
        this.activity = repostActivity;
        this.onDone = function0;
    }
}
