/*
 * Runnable that performs one of two MainActivity actions chosen by id. Id 0 redraws the home item
 * list. Id 1 reloads items, clicks the home title and scrolls the list to its last post. Any other
 * id throws a NullPointerException.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ResourceIds;
import co.lanteren.repost.activities.MainActivity;

public final
class HomeRefreshRunnable implements java.lang.Runnable {
    public final int id;
    public final Object target;

    @Override
    public final void run() {
        switch (id) {
            case 0:
                RecyclerView view;
                MainActivity activity = (MainActivity) this.target;
                view = (RecyclerView) activity.findCachedView(
                        ResourceIds.activity_main_home_items);
                // Throws if the cached view lookup returned null; a list that has no adapter is
                // left unchanged.
                Intrinsics.checkExpressionValueIsNotNull(view, "activity_main_home_items");
                RecyclerView.Adapter adapter = view.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                ((MainActivity) this.target).reloadItems();
                TextView textView = (TextView) ((MainActivity) this.target)
                        .findCachedView(ResourceIds.activity_main_title_home);
                textView.callOnClick();
                RecyclerView recyclerView = (RecyclerView) ((MainActivity) this.target)
                        .findCachedView(ResourceIds.activity_main_home_items);
                // The post count is read after reloadItems returns, and 10 posts scroll to
                // position 9.
                recyclerView.scrollToPosition(((MainActivity) this.target).getBApplication()
                        .getPosts()
                        .length() - 1);
                break;
            default:
                throw null;
        }
    }

    public HomeRefreshRunnable(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }
}
