/*
 * Handles clicks for several controls of the main screen, choosing the behaviour by the integer
 * action and treating target as a MainActivity for every known action. Actions 0 and 1 open the
 * menu dialog or the shop, and actions 2 and 3 both request a clipboard download. Actions 4 and 5
 * switch between the home and public-section tabs by marking the clicked title active, the other
 * title inactive, and swapping layout visibility. Action 5 may also send a POST request whose
 * result passes through RepostsCallback, MainPostsCallback and MainLoadingCallback. Any other
 * action throws NullPointerException.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request

import co.lanteren.repost.activities.MainActivity

import app.callbacks.ResourceIds
import app.base.MainLoadingCallback
import app.base.MainPostsCallback
import app.billing.MenuFragment
import app.cards.PostAdapter
import app.network.api.RepostsCallback

class ClickDispatcher(@JvmField val action: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Fails with ClassCastException when target is not a MainActivity.
                target as MainActivity
                MenuFragment().show(target.supportFragmentManager, MenuFragment.TAG)
            }
            1 -> {
                target as MainActivity
                target.showShop(false)
            }
            2 -> MainActivity.tryDownloadFromClipboard(target as MainActivity, true)
            3 -> MainActivity.tryDownloadFromClipboard(target as MainActivity, true)
            4 -> {
                target as MainActivity
                // The clicked view must be the title TextView; a null view fails this cast.
                target.setTitleActive(view as TextView, true)
                target.setTitleActive(
                    target.findCachedView(ResourceIds.activity_main_title_public_section) as TextView,
                    false
                )
                // The grid and adapter are built only on the first visit, because a null adapter
                // marks the list as never set up.
                if ((target.findCachedView(ResourceIds.activity_main_home_items) as RecyclerView).adapter === null) {
                    (target.findCachedView(ResourceIds.activity_main_home_items) as RecyclerView).layoutManager = GridLayoutManager(
                        target,
                        target.gridSpan, GridLayoutManager.VERTICAL, true
                    )
                    (target.findCachedView(ResourceIds.activity_main_home_items) as RecyclerView)
                        .setAdapter(PostAdapter(target, target.bApplication.posts, "client"))
                    (target.findCachedView(ResourceIds.activity_main_home_items) as RecyclerView)
                        .scrollToPosition(target.bApplication.posts.length() - 1)
                }
                (target.findCachedView(ResourceIds.activity_main_home_layout) as RelativeLayout).visibility = View.VISIBLE
                (target.findCachedView(ResourceIds.activity_main_public_section_layout) as RelativeLayout).visibility = View.GONE
                // Called after the layouts are switched, so it runs with the home layout already
                // visible.
                target.updateHomeVisibility()
            }
            5 -> {
                target as MainActivity
                target.setTitleActive(view as TextView, true)
                target.setTitleActive(
                    target.findCachedView(ResourceIds.activity_main_title_home) as TextView,
                    false
                )
                target.setupPublicSection()
                // The flag is set before the request is sent, so repeated clicks while a load is
                // running send no second request.
                if (!target.loadingPublicSection) {
                    // Reload the public section at most once every three minutes
                    if ((System.currentTimeMillis() - target.bApplication.lastUpdate) > 180000) {
                        val callback = MainLoadingCallback(target)
                        target.loadingPublicSection = true
                        (target.findCachedView(ResourceIds.activity_main_public_section_loading) as ProgressBar).visibility = View.VISIBLE
                        val client = target.bApplication.requester
                        val section = target.publicSection
                        val postsCallback = MainPostsCallback(target, callback)
                        // The path ends with publicSection, and both header and parameter maps are
                        // sent empty.
                        client.sendRequest(
                            client.baseUrl + "/reposts/likee/" + section, Request.Method.POST,
                            HashMap(), HashMap(), onResult = RepostsCallback(postsCallback)
                        )
                    }
                }
                (target.findCachedView(ResourceIds.activity_main_public_section_layout) as RelativeLayout).visibility = View.VISIBLE
                (target.findCachedView(ResourceIds.activity_main_home_layout) as RelativeLayout).visibility = View.GONE
                // This event is logged on every click of this tab, whether or not a reload was
                // started.
                val bundle = Bundle()
                bundle.putString("type", target.publicSection)
                target.bApplication.firebaseAnalytics.logEvent("public_section", bundle)
            }
            else -> throw NullPointerException()
        }
    }
}
