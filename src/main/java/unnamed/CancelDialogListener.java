/*
 * Dialog click listener whose two shared instances, with ids 0 and 1, both cancel the dialog they
 * are clicked in.
 */
package unnamed;

import android.content.DialogInterface;

public final class CancelDialogListener implements
        DialogInterface.OnClickListener {
    public static final CancelDialogListener CANCEL_PRIMARY = new CancelDialogListener(0);
    public static final CancelDialogListener CANCEL_SECONDARY = new CancelDialogListener(1);

    public final int id;

    @Override
    public final void onClick(
            DialogInterface dialog,
            int which
    ) {
        // Both known ids act the same; any other id throws a NullPointerException through throw
        // null.
        switch (this.id) {
            case 0:
                dialog.cancel();
                break;
            case 1:
                dialog.cancel();
                break;
            default:
                throw null;
        }
    }

    public CancelDialogListener(int i) {
        id = i;
    }
}
