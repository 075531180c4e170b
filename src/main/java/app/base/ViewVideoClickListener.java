/*
 * Click listener that saves the activity's current video through RepostActivity.downloadVideo.
 * Once a Uri is delivered, it opens it with RepostActivity.viewVideo. The inner callback uses the
 * enclosing listener's activity.
 */
package app.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.view.View;

import co.lanteren.repost.activities.RepostActivity;

public final class ViewVideoClickListener implements View.OnClickListener {

    public final RepostActivity activity;

    @Override
    public final void onClick(View view) {
        RepostActivity.downloadVideo(this.activity, new ViewUriCallback());
    }

    public ViewVideoClickListener(RepostActivity repostActivity) {
        this.activity = repostActivity;
    }

    final class ViewUriCallback extends Lambda<Unit> implements Function1<Uri, Unit> {
        @Override
        public Unit invoke(Uri uri) {
            // checkNotNullParameter throws on a null Uri, so viewVideo is reached only with a
            // non-null Uri.
            if (uri == null) {
                Intrinsics.checkNotNullParameter(uri, "uri");
                throw null;
            }
            RepostActivity.viewVideo(activity, uri);
            return Unit.INSTANCE;
        }

        ViewUriCallback() {
            super(1);
        }
    }
}
