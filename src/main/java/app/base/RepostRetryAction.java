package app.base;

import app.repost.retry.RetryRequest;
import co.lanteren.repost.activities.RepostActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * No-argument action that runs RepostActivity.retry again with the activity and link held by the
 * retry request.
 */
public final class RepostRetryAction extends Lambda<Unit> implements Function0<Unit> {
    public final RetryState state;

    public RepostRetryAction(RetryState state) {
        super(0);
        this.state = state;
    }

    @Override
    public Unit invoke() {
        RetryRequest request = this.state.request;
        RepostActivity.retry(request.activity, request.url);
        return Unit.INSTANCE;
    }
}
