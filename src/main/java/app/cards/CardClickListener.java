/*
 * Starts a prepared Intent when a post card is clicked, marking it with the fixed sender action
 * "card" and the reference captured at construction.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

public final class CardClickListener implements View.OnClickListener {
    public final Intent intent;
    public final Context context;
    public final String reference;

    /**
     * The view holder and post are accepted but not stored; only the intent, context and reference
     * are kept.
     */
    public CardClickListener(Intent intent, PostAdapter.PostViewHolder postViewHolder, Context context, JSONObject post, String reference) {
        this.intent = intent;
        this.context = context;
        this.reference = reference;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The same Intent object is reused, so each click overwrites these extras.
        this.intent.putExtra("EXTRA_PARAMS_SENDER_ACTION", "card");
        this.intent.putExtra("EXTRA_PARAMS_SENDER_REFERENCE", this.reference);
        ContextCompat.startActivity(this.context, this.intent, null);
    }
}
