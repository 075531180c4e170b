package app.base;

import app.repost.retry.RetryRequest;

/**
 * Holds the request RepostRetryAction runs again.
 */
public final class RetryState {
  public final RetryRequest request;

  public RetryState(RetryRequest request) {
    this.request = request;
  }
}
