/*
 * Starts a prepared Intent like a card click, but the sender action is the clicked view's tag.
 * This lets one listener serve several views that differ only by tag.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

public final class TagClickListener implements View.OnClickListener {
    public final Intent intent;
    public final Context context;
    public final String reference;

    /**
     * The view holder and post are accepted but not stored.
     */
    public TagClickListener(Intent intent, PostLiteAdapter.PostLiteViewHolder postLiteViewHolder, Context context, JSONObject post, String reference) {
        this.intent = intent;
        this.context = context;
        this.reference = reference;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // The clicked view needs a non-null tag, since toString is called on it directly.
        this.intent.putExtra("EXTRA_PARAMS_SENDER_ACTION", it.getTag().toString());
        this.intent.putExtra("EXTRA_PARAMS_SENDER_REFERENCE", this.reference);
        ContextCompat.startActivity(this.context, this.intent, null);
    }
}
