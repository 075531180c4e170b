/*
 * On click, asks RepostActivity to pick a URI and, through the nested UriCallback, hands the
 * chosen URI to handleUri.
 */
package app.base;

import android.net.Uri;
import android.view.View;

import co.lanteren.repost.activities.RepostActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RepostOpenClickListener implements View.OnClickListener {
    public final RepostActivity activity;

    @Override
    public final void onClick(View view) {
        RepostActivity.pickUri(this.activity, new UriCallback(this));
    }

    final class UriCallback extends Lambda<Unit> implements Function1<Uri, Unit> {
        final RepostOpenClickListener listener;

        UriCallback(RepostOpenClickListener repostOpenClickListener) {
            super(1);
            this.listener = repostOpenClickListener;
        }

        @Override
        public Unit invoke(Uri uri) {
            // A null URI makes checkNotNullParameter throw a NullPointerException, so handleUri
            // only receives a non-null URI.
            if (uri == null) {
                Intrinsics.checkNotNullParameter(uri, "uri");
            }
            RepostActivity.handleUri(this.listener.activity, uri);
            return Unit.INSTANCE;
        }
    }

    public RepostOpenClickListener(RepostActivity repostActivity) {
        this.activity = repostActivity;
    }
}
