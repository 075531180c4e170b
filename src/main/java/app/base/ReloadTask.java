package app.base;

import android.app.Activity;
import android.content.Intent;

import co.lanteren.repost.activities.RepostActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Result of RewardedActivity: a reward (RESULT_OK) switches to the watermark-free video and
 * reloads the screen.
 */
public final class ReloadTask extends Lambda<Unit> implements Function2<Integer, Intent, Unit> {
  public final RepostActivity activity;

  public ReloadTask(RepostActivity activity) {
    super(2);
    this.activity = activity;
  }

  @Override
  public Unit invoke(Integer resultCode, Intent data) {
    // Only a reward switches the video; any other result keeps the current one.
    if (resultCode == Activity.RESULT_OK) {
      this.activity.curVideoKey = "nowatermark";
      this.activity.runOnUiThread(new ReloadRunnable(this));
    }
    return Unit.INSTANCE;
  }
}
