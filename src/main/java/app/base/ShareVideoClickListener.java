package app.base;

import android.net.Uri;
import android.view.View;

import co.lanteren.repost.activities.RepostActivity;

/**
 * A click saves the current video, or reuses an already saved copy, then shares the resulting Uri.
 */
public final class ShareVideoClickListener implements View.OnClickListener {

    public final RepostActivity activity;

    @Override
    public final void onClick(View view) {
        RepostActivity.downloadVideo(this.activity, new ShareUriCallback());
    }

    public ShareVideoClickListener(RepostActivity repostActivity) {
        this.activity = repostActivity;
    }

    final class ShareUriCallback extends r.l.c.g_2 implements r.l.b.l_2<Uri, r.f> {
        @Override
        public Object e(Object obj) {
            Uri uri = (Uri) obj;
            // A null Uri stops here with an exception before anything is shared.
            if (uri == null) {
                r.l.c.f.f("uri");
                throw null;
            }
            RepostActivity.shareVideo(activity, uri);
            return r.f.a;
        }

        ShareUriCallback() {
            super(1);
        }
    }
}
