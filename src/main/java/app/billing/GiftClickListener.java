package app.billing;

import android.view.View;

/**
 * Forwards a click to ShopFragment.handleItemClick with the id, type and coins captured at
 * bind time. It passes the stored itemView, not the clicked view.
 */
public final class GiftClickListener implements View.OnClickListener {
    public final String id;
    public final int coins;
    public final String type;
    public final View itemView;
    public final ShopFragment fragment;

    public GiftClickListener(ShopFragment fragment, String id, String type, int coins, View itemView) {
        this.fragment = fragment;
        this.id = id;
        this.type = type;
        this.coins = coins;
        this.itemView = itemView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShopFragment.handleItemClick(this.fragment, this.id, this.type, this.coins, this.itemView);
    }
}
