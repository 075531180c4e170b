package app.base;

import android.net.Uri;
import android.view.View;

import co.lanteren.repost.activities.RepostActivity;

/**
 * A click saves the current video, or reuses an already saved copy, then opens the resulting Uri.
 */
public final class ViewVideoClickListener implements View.OnClickListener {

    public final RepostActivity activity;

    @Override
    public final void onClick(View view) {
        RepostActivity.downloadVideo(this.activity, new ViewUriCallback());
    }

    public ViewVideoClickListener(RepostActivity repostActivity) {
        this.activity = repostActivity;
    }

    final class ViewUriCallback extends r.l.c.g_2 implements r.l.b.l_2<Uri, r.f> {
        @Override
        public Object e(Object obj) {
            Uri uri = (Uri) obj;
            // A null Uri stops here with an exception before the video is opened.
            if (uri == null) {
                r.l.c.f.f("uri");
                throw null;
            }
            RepostActivity.viewVideo(activity, uri);
            return r.f.a;
        }

        ViewUriCallback() {
            super(1);
        }
    }
}
