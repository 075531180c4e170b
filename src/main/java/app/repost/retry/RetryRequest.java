package app.repost.retry;

import co.lanteren.repost.activities.RepostActivity;

/**
 * The screen and the post link a retry loads the video info for again.
 */
public final class RetryRequest {
  public final RepostActivity activity;
  public final String value;

  public RetryRequest(RepostActivity activity, String value) {
    this.activity = activity;
    this.value = value;
  }
}
