/*
 * Consumes long clicks. Returning true marks the event handled, so no further long-click handling
 * runs; one shared INSTANCE serves every view.
 */
package app.cards;

import android.view.View;

public final class LongClickConsumer implements View.OnLongClickListener {
    public static final LongClickConsumer INSTANCE = new LongClickConsumer();

    public LongClickConsumer() {
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return true;
    }
}
