/*
 * Click listener for RepostActivity chosen by id: 0 toggles video playback and 1 opens the post's
 * source link in another app. The toggle reads the activity's player field and throws if that
 * field was never set. The link path builds an ACTION_VIEW intent from the "url" intent extra,
 * starts it only when some activity can handle it, and logs an open_post analytics event either
 * way. Every throwable, including the NullPointerException for an unknown id, is rethrown
 * unchanged.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import co.lanteren.repost.activities.RepostActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import kotlin.jvm.internal.Intrinsics;

public final
class RepostClickListener implements
        View.OnClickListener {
    public final int id;
    public final Object target;

    @Override
    public final void onClick(View v) {
        RepostActivity repostActivity;
        SimpleExoPlayer player;
        try {
            switch (this.id) {
                case 0:
                    repostActivity = (RepostActivity) this.target;
                    player = repostActivity.player;
                    if (player == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }
                    // The toggle acts only when the player is ready. Any other value leaves playback
                    // unchanged.
                    if (player.getPlaybackState() == Player.STATE_READY) {
                        Player currentPlayer;
                        // The field is read and null-checked again before asking whether playback
                        // is set to run: false resumes and true pauses.
                        currentPlayer = repostActivity.player;
                        if (currentPlayer == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("player");
                            throw null;
                        }
                        if (!currentPlayer.getPlayWhenReady()) {
                            repostActivity.resumePlayer();
                        } else {
                            repostActivity.pausePlayer();
                        }
                    }
                    return;
                case 1:
					RepostActivity repostActivity2 = (RepostActivity) this.target;
					Bundle extras = RepostActivity.getIntentExtras(repostActivity2);
					Intent intent = new Intent(
					        Intent.ACTION_VIEW,
                            Uri.parse(extras.getString("url"))
                    );

                    // Skipping the launch when no installed activity resolves the intent avoids
                    // the exception startActivity throws in that case.
                    if (!(intent.resolveActivity(repostActivity2.getPackageManager()) == null)) {
                        repostActivity2.startActivity(intent);
                    }
                    // The event is logged after the launch attempt, so it is recorded even when
                    // nothing opened.
                    repostActivity2.getBApplication().getFirebaseAnalytics().logEvent(
							"open_post",
                            new Bundle()
                    );
                    return;
                default:
                    throw null;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends.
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
