package app.base;

import app.repost.retry.RetryRequest;
import co.lanteren.repost.activities.RepostActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * No-argument action that runs RepostActivity.retry again with the activity and value held by the
 * retry request.
 */
public final class RepostRetryAction extends Lambda<Unit> implements Function0<Unit> {
    public final RetryState action;

    public RepostRetryAction(RetryState retryState) {
        super(0);
        this.action = retryState;
    }

    @Override
    public Unit invoke() {
        RetryRequest request = this.action.request;
        RepostActivity.retry(request.activity, request.value);
        return Unit.INSTANCE;
    }
}
