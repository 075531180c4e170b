/*
 * Runs on the UI thread for MainPostsCallback and passes the success flag it shares through the
 * BooleanRef, boxed as a Boolean, to that callback's stored function.
 */
package app.base;

import kotlin.jvm.internal.Ref.BooleanRef;

public final class PostsResultRunnable implements Runnable {
    public final MainPostsCallback owner;
    public final BooleanRef result;

    public PostsResultRunnable(MainPostsCallback mainPostsCallback, BooleanRef booleanRef) {
        this.owner = mainPostsCallback;
        this.result = booleanRef;
    }

    @Override
    public final void run() {
        this.owner.callback.invoke(Boolean.valueOf(this.result.element));
    }
}
