package app.base;

/**
 * Passes the final success value to ApiResponseHandler's callback on the UI thread.
 */
public final class NotifySuccessRunnable implements Runnable {
    public final r.l.c.k_2 result;
    public final ApiResponseHandler apiResponseHandler;

    @Override
    public final void run() {
        this.apiResponseHandler.callback.e(this.result.a);
    }

    public NotifySuccessRunnable(ApiResponseHandler apiResponseHandler, r.l.c.k_2 result) {
        this.apiResponseHandler = apiResponseHandler;
        this.result = result;
    }
}
