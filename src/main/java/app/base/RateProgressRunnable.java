/*
 * Animates the rate screen's RatingBar from empty to full. It resets progress to 0, sets five
 * stars, then adds one step of progress every 100 ms until progress is no longer below the star
 * count. The thread running it sleeps between steps, so it stays busy for the whole animation.
 */
package app.base;

import android.widget.RatingBar;

import app.callbacks.ResourceIds;

import co.lanteren.repost.activities.RateActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RateProgressRunnable implements Runnable {
    public final RateActivity activity;

    public RateProgressRunnable(RateActivity rateActivity) {
        this.activity = rateActivity;
    }

    @Override
    public final void run() {
        try {
            RatingBar ratingBar = (RatingBar) this.activity.findCachedView(ResourceIds.activity_rate_bar);
            Intrinsics.checkExpressionValueIsNotNull(ratingBar, "activity_rate_bar");
            ratingBar.setProgress(0);
            RatingBar ratingBar2 = (RatingBar) this.activity.findCachedView(ResourceIds.activity_rate_bar);
            Intrinsics.checkExpressionValueIsNotNull(ratingBar2, "activity_rate_bar");
            ratingBar2.setNumStars(5);
            // Each pass looks the bar up again and compares its progress with getNumStars.
            // Starting from 0 with 5 stars, it takes five sleeps and increments, about 500 ms,
            // before returning.
            while (true) {
                RatingBar ratingBar3 = (RatingBar) this.activity.findCachedView(ResourceIds.activity_rate_bar);
                Intrinsics.checkExpressionValueIsNotNull(ratingBar3, "activity_rate_bar");
                int progress = ratingBar3.getProgress();
                RatingBar ratingBar4 = (RatingBar) this.activity.findCachedView(ResourceIds.activity_rate_bar);
                Intrinsics.checkExpressionValueIsNotNull(ratingBar4, "activity_rate_bar");
                if (progress < ratingBar4.getNumStars()) {
                    Thread.sleep(100);
                    ratingBar3 = (RatingBar) this.activity.findCachedView(ResourceIds.activity_rate_bar);
                    Intrinsics.checkExpressionValueIsNotNull(ratingBar3, "activity_rate_bar");
                    ratingBar3.setProgress(ratingBar3.getProgress() + 1);
                } else {
                    return;
                }
            }
        } catch (Throwable throwable) {
            // An InterruptedException from sleep leaves through rethrow unchanged, as a checked
            // exception that the Runnable signature cannot declare.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
