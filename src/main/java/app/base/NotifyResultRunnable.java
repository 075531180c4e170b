/*
 * FetchCallback posts this through runOnUiThread to pass the fetch's success flag to that
 * FetchCallback's callback on the UI thread.
 */
package app.base;

public final class NotifyResultRunnable implements Runnable {

    public final boolean success;
    public final FetchCallback fetchCallback;

    @Override
    public final void run() {
        this.fetchCallback.callback.invoke(this.success);
    }

    public NotifyResultRunnable(FetchCallback fetchCallback, boolean success) {
        this.fetchCallback = fetchCallback;
        this.success = success;
    }
}
