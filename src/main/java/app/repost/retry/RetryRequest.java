package app.repost.retry;

import co.lanteren.repost.activities.RepostActivity;

/**
 * The screen and the post link a retry loads the video info for again.
 */
public final class RetryRequest {
  public final RepostActivity activity;
  public final String url;

  public RetryRequest(RepostActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }
}
