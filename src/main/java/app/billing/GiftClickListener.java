package app.billing;

import android.view.View;

/**
 * Forwards a click to ShopFragment.handleItemClick with the name, type and position captured at
 * bind time. It passes the stored itemView, not the clicked view.
 */
public final class GiftClickListener implements View.OnClickListener {
    public final String $name;
    public final int $position;
    public final String $type;
    public final View itemView;
    public final ShopFragment presenter;

    public GiftClickListener(ShopFragment $outer, String str, String str2, int i, View view) {
        this.presenter = $outer;
        this.$name = str;
        this.$type = str2;
        this.$position = i;
        this.itemView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShopFragment shopFragment = this.presenter;
        String id = this.$name;
        String str = this.$type;
        ShopFragment.handleItemClick(shopFragment, id, str, this.$position, this.itemView);
    }
}
