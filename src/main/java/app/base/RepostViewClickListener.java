/*
 * On click, asks RepostActivity to pick a URI and, through the nested UriCallback, opens it with
 * an ACTION_VIEW intent via openIntent.
 */
package app.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import co.lanteren.repost.activities.RepostActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RepostViewClickListener implements View.OnClickListener {
    public final RepostActivity activity;

    @Override
    public final void onClick(View view) {
        RepostActivity.pickUri(this.activity, new UriCallback(this));
    }

    final class UriCallback extends Lambda<Unit> implements Function1<Uri, Unit> {
        final RepostViewClickListener listener;

        UriCallback(RepostViewClickListener repostViewClickListener) {
            super(1);
            this.listener = repostViewClickListener;
        }

        @Override
        public Unit invoke(Uri uri) {
            // A null URI makes checkNotNullParameter throw a NullPointerException before any
            // intent is built.
            if (uri == null) {
                Intrinsics.checkNotNullParameter(uri, "uri");
            }
            RepostActivity.openIntent(this.listener.activity, new Intent(Intent.ACTION_VIEW, uri));
            return Unit.INSTANCE;
        }
    }

    public RepostViewClickListener(RepostActivity repostActivity) {
        this.activity = repostActivity;
    }
}
