package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import co.lanteren.repost.activities.RepostActivity;

import m.g.b.b.s0;
import m.g.b.b.s_2;

public final
class RepostClickListener implements
        View.OnClickListener {
    public final int id;
    public final Object target;

    /**
     * Any throwable is rethrown unchanged. sneakyThrow is typed to return RuntimeException so the
     * throw statement compiles.
     */
    @Override
    public final void onClick(View v) {
        RepostActivity repostActivity;
        s0 player;
        try {
            switch (this.id) {
                case 0:
                    repostActivity = (RepostActivity) this.target;
                    player = repostActivity.player;
                    if (player == null) {
                        r.l.c.f.g("player");
                        throw null;
                    }
                    // The toggle acts only when G() returns 3. Any other value leaves playback
                    // unchanged.
                    if (player.G() == 3) {
                        s_2 currentPlayer;
                        repostActivity = (RepostActivity) this.target;
                        currentPlayer = repostActivity.player;
                        if (currentPlayer == null) {
                            r.l.c.f.g("player");
                            throw null;
                        }
                        if (currentPlayer.S()) {
                            repostActivity = (RepostActivity) this.target;
                            repostActivity.resumePlayer();
                        } else {
                            repostActivity = (RepostActivity) this.target;
                            repostActivity.pausePlayer();
                        }
                    }
                    return;
                case 1:
					RepostActivity repostActivity2 = (RepostActivity) this.target;
					Bundle instanceExtra_ = RepostActivity.getIntentExtras(repostActivity2);
					String str = "url";
					Intent intent = new Intent(
					        "android.intent.action.VIEW",
                            Uri.parse(instanceExtra_.getString(str))
                    );

                    // A null result means no app handles the VIEW intent, and startActivity would
                    // then throw ActivityNotFoundException.
                    if (!(intent.resolveActivity(repostActivity2.getPackageManager()) == null)) {
                        repostActivity2.startActivity(intent);
                    }
                    // The event is logged whether or not an app was opened.
                    repostActivity2.getBApplication().getAnalytics().logEvent(
							"open_post",
                            new Bundle()
                    );
                    return;
                default:
                    throw null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public RepostClickListener(int i, Object obj) {
        id = i;
        target = obj;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
