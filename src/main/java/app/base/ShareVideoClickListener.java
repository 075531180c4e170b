/*
 * Click listener that saves the activity's current video through RepostActivity.downloadVideo.
 * Once a Uri is delivered, it passes the Uri to RepostActivity.shareVideo. The inner callback
 * reads the enclosing listener's activity.
 */
package app.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.view.View;

import co.lanteren.repost.activities.RepostActivity;

public final class ShareVideoClickListener implements View.OnClickListener {

    public final RepostActivity activity;

    @Override
    public final void onClick(View view) {
        RepostActivity.downloadVideo(this.activity, new ShareUriCallback());
    }

    public ShareVideoClickListener(RepostActivity repostActivity) {
        this.activity = repostActivity;
    }

    final class ShareUriCallback extends Lambda<Unit> implements Function1<Uri, Unit> {
        @Override
        public Unit invoke(Uri uri) {
            // checkNotNullParameter throws on a null Uri, so shareVideo only ever receives a
            // non-null Uri.
            if (uri == null) {
                Intrinsics.checkNotNullParameter(uri, "uri");
                throw null;
            }
            RepostActivity.shareVideo(activity, uri);
            return Unit.INSTANCE;
        }

        ShareUriCallback() {
            super(1);
        }
    }
}
