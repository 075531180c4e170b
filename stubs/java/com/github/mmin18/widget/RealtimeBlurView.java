// Stand-in for RealtimeBlurView (com.github.mmin18, not served): a translucent solid rectangle, no blur.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
    }
}
