/*
 * A zero-argument Kotlin function object: invoking it reads the DownloadVideoTask held by its
 * SaveVideoCallback target and calls RepostActivity.saveVideo with that task's activity and
 * callback.
 */
package unnamed;

import co.lanteren.repost.activities.RepostActivity;

import app.base.SaveVideoCallback;
import app.base.DownloadVideoTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final
class SaveVideoRetryAction extends Lambda implements Function0 {
	/**
	 * Chooses the branch of invoke, and only 0, 1 and 2 have one.
	 */
	public final int id;
	/**
	 * Cast to SaveVideoCallback inside invoke, so a target of any other type fails there with
	 * ClassCastException.
	 */
	public final Object target;

	/**
	 * All three ids save the video with the same task's activity and callback and return Unit.INSTANCE.
	 * Any other id throws NullPointerException.
	 */
	@Override
	public final Object invoke() {
		switch (this.id) {
			case 0:
				DownloadVideoTask task = ((SaveVideoCallback) this.target).task;
				RepostActivity.saveVideo(task.activity, task.callback);
				return Unit.INSTANCE;
			case 1:
				task = ((SaveVideoCallback) this.target).task;
				RepostActivity.saveVideo(task.activity, task.callback);
				return Unit.INSTANCE;
			case 2:
				task = ((SaveVideoCallback) this.target).task;
				RepostActivity.saveVideo(task.activity, task.callback);
				return Unit.INSTANCE;
			default:
				throw null;
		}
	}

	public SaveVideoRetryAction(int i, Object obj) {
		// Arity 0 matches Function0.
		super(0);
		this.id = i;
		this.target = obj;
	}
}
