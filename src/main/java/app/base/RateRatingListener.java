/*
 * Forwards rating changes made by the user to RateActivity.rateFromAction with the source
 * "rating-bar", truncating the rating so that 4.5 becomes 4; programmatic changes are ignored.
 */
package app.base;

import android.widget.RatingBar;

import co.lanteren.repost.activities.RateActivity;

public final class RateRatingListener implements RatingBar.OnRatingBarChangeListener {
    public final RateActivity activity;

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float f, boolean z) {
        if (z) {
            RateActivity.rateFromAction(this.activity, "rating-bar", (int) f);
        }
    }

    public RateRatingListener(RateActivity rateActivity) {
        this.activity = rateActivity;
    }
}
