package app.billing;

import android.view.View;

/**
 * Forwards a click to ShopFragment.handleItemClick with the id, type and position captured at bind
 * time. It passes the stored itemView, not the clicked view.
 */
public final class PackageClickListener implements View.OnClickListener {
    public final String $id;
    public final int $position;
    public final String $type;
    public final View itemView;
    public final ShopFragment presenter;

    public PackageClickListener(ShopFragment $outer, String str, String str2, int i, View view) {
        this.presenter = $outer;
        this.$id = str;
        this.$type = str2;
        this.$position = i;
        this.itemView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShopFragment shopFragment = this.presenter;
        String str = this.$id;
        String id = this.$type;
        ShopFragment.handleItemClick(shopFragment, str, id, this.$position, this.itemView);
    }
}
