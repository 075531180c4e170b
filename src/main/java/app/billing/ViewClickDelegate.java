/*
 * Redirects a click on any view to the stored target through callOnClick, so the target's own
 * listener runs.
 */
package app.billing;

import android.view.View;

public final class ViewClickDelegate implements View.OnClickListener {
    public final View target;

    public ViewClickDelegate(View view) {
        this.target = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.target.callOnClick();
    }
}
