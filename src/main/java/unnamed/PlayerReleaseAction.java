package unnamed;

import co.lanteren.repost.activities.RepostActivity;

import app.base.SaveVideoCallback;
import app.base.DownloadVideoTask;

import app.util.collections.g_2;

public final
class PlayerReleaseAction extends g_2 implements r.l.b.a {
	public final int id;
	public final Object target;

	/**
	 * All three ids save the video with the same task's activity and callback and return r.f.a.
	 * Any other id throws NullPointerException.
	 */
	@Override
	public final Object a() {
		switch (this.id) {
			case 0:
				DownloadVideoTask task = ((SaveVideoCallback) this.target).task;
				RepostActivity.saveVideo(task.activity, task.callback);
				return r.f.a;
			case 1:
				task = ((SaveVideoCallback) this.target).task;
				RepostActivity.saveVideo(task.activity, task.callback);
				return r.f.a;
			case 2:
				task = ((SaveVideoCallback) this.target).task;
				RepostActivity.saveVideo(task.activity, task.callback);
				return r.f.a;
			default:
				throw null;
		}
	}

	public PlayerReleaseAction(int i, Object obj) {
		super(0);
		this.id = i;
		this.target = obj;
	}
}
