/*
 * ApiResponseHandler posts this to the UI thread to deliver its success flag to the handler's
 * callback. The flag is read from the shared BooleanRef when run executes, not when the runnable
 * is built.
 */
package app.base;

import kotlin.jvm.internal.Ref;

public final class NotifySuccessRunnable implements Runnable {
    public final Ref.BooleanRef result;
    public final ApiResponseHandler apiResponseHandler;

    @Override
    public final void run() {
        this.apiResponseHandler.callback.invoke(this.result.element);
    }

    public NotifySuccessRunnable(ApiResponseHandler apiResponseHandler, Ref.BooleanRef result) {
        this.apiResponseHandler = apiResponseHandler;
        this.result = result;
    }
}
