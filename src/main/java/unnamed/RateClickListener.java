/*
 * Click listener for RateActivity chosen by id. Ids 0 and 2 both send the current star rating to
 * openRateStore with the source "button". Id 1 finishes the activity, and any other id throws a
 * NullPointerException.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.RatingBar;

import app.callbacks.ResourceIds;
import co.lanteren.repost.activities.RateActivity;

public final class RateClickListener implements
        View.OnClickListener {
    public final int id;
    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (this.id) {
            case 0:
                RateActivity activity = (RateActivity) this.target;
                RatingBar ratingBar = (RatingBar) activity.findCachedView(
                        ResourceIds.activity_rate_bar);
                Intrinsics.checkExpressionValueIsNotNull(ratingBar, "activity_rate_bar");
                // The int cast truncates the float rating, so 3.5 stars passes 3. A null rating
                // bar throws at the check above before this call.
                activity.openRateStore("button",
                        (int) ratingBar.getRating()
                );
                break;
            case 1:
                ((RateActivity) this.target).finish();
                break;
            case 2:
                // Same lookup, check and call as id 0.
                RateActivity activity2 = (RateActivity) this.target;
                RatingBar ratingBar2 = (RatingBar) activity2.findCachedView(
                        ResourceIds.activity_rate_bar);
                Intrinsics.checkExpressionValueIsNotNull(ratingBar2, "activity_rate_bar");
                activity2.openRateStore("button",
                        (int) ratingBar2.getRating()
                );
                break;
            default:
                throw null;
        }
    }

    public RateClickListener(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }
}
