// Stand-in for the Google Mobile Ads SDK (not served): AdSize, the banner size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width of the parent, 50dp high. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int widthDp;  // -1: the width the parent offers
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
