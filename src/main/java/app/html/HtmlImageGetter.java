/*
 * Resolves image sources in Html-rendered text to drawable resources by name, looking in the app's
 * package first and then in the platform's android package.
 */
package app.html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;

public final class HtmlImageGetter implements Html.ImageGetter {
    public final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override // android.text.Html.ImageGetter
    public Drawable getDrawable(String resource) {
        Drawable drawable = null;
        // getIdentifier returns 0 when no drawable has that name, which drives both the fallback
        // lookup and the null result.
        int id = this.context.getResources().getIdentifier(resource, "drawable", this.context.getPackageName());
        if (id == 0) {
            id = this.context.getResources().getIdentifier(resource, "drawable", "android");
        }
        if (id != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The themed overload exists only from API 21, so older versions use the unthemed
                // call.
                drawable = this.context.getResources().getDrawable(id, this.context.getTheme());
            } else {
                drawable = this.context.getResources().getDrawable(id);
            }
            // Bounds are needed before the drawable can be laid out in text; the intrinsic size
            // keeps its natural dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
