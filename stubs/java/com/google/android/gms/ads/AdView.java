// Stand-in for the Google Mobile Ads SDK (not served): AdView, a banner that draws a plain placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a solid grey box with the word "Ad". loadAd is served at once: onAdLoaded is posted to the
 * main looper and goes to the listener set at that time. A click reports onAdClicked.
 */
public class AdView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        textPaint.setColor(Color.rgb(0x66, 0x66, 0x66));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        setClickable(true);
        setContentDescription("Ad");
    }

    /**
     * The size can be set again here; the real AdView throws IllegalStateException when its ad
     * size is set a second time.
     */
    public void setAdSize(AdSize size) {
        this.adSize = size;
        requestLayout();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * The request is ignored and the load always succeeds on the next main-looper turn, unlike the
     * real SDK, which fetches over the network and can report onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                invalidate();
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        AdListener listener = adListener;
        if (loaded && listener != null) {
            listener.onAdClicked();
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.widthDp < 0
                ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(Math.round(adSize.widthDp * density), widthMeasureSpec);
        int height = resolveSize(Math.round(adSize.heightDp * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Ad", getWidth() / 2f, y, textPaint);
    }
}
