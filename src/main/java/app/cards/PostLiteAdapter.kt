/*
 * Binds each JSON post in an array to a compact card that shows only the cover thumbnail and the
 * repost count. Every bind builds an Intent for RepostActivity that carries the post as a JSON
 * string. That intent is attached through a TagClickListener to the thumbnail card rather than to
 * the whole row. On Jelly Bean and older, the blur behind the repost count is replaced with a flat
 * background.
 */
package app.cards

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ResourceIds
import co.lanteren.repost.activities.RepostActivity
import co.lanteren.repost.likee.downloader.R
import com.bumptech.glide.Glide
import com.github.mmin18.widget.RealtimeBlurView
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow
import org.json.JSONArray
import org.json.JSONObject

class PostLiteAdapter(
    private val context: Context,
    private val posts: JSONArray,
    private val referrer: String
) : RecyclerView.Adapter<PostLiteAdapter.PostLiteViewHolder>() {

    override fun getItemCount() = posts.length()

    override fun onBindViewHolder(holder: PostLiteViewHolder, i: Int) {

        // A non-object entry fails this cast, and a missing "reposted" key makes getInt throw
        // JSONException.
        val post = posts[i] as JSONObject

        val rootView = holder.itemView
        val intent = Intent(context, RepostActivity::class.java)

        intent.putExtra("EXTRA_PARAMS_VIDEO_KEY", "original")
        // The post is passed on as JSON text under the same extra keys that the full post card
        // uses.
        intent.putExtra("EXTRA_PARAMS_OBJ_POST", post.toString())

        // Counts of 1000 and more are shortened with a unit suffix, e.g. 1.5k
        val reposts = post.getInt("reposted")
        // The five-character test means only counts of 10000 and up are shortened: 9999 stays as
        // 9999 Reposted, while 25000 gives exp 1 and 25.0k Reposted.
        if (reposts.toString().length >= 5){

            val reposts_pretty = if (reposts < 1000L) {
                reposts.toString()
            } else {
                val exp2 = (ln(reposts.toDouble())/ ln(1000.0)).toInt()
                String.format(Locale.ENGLISH, "%.1f%c", (
                        reposts / 1000.0.pow(exp2.toDouble())), "kMGTPE"[exp2 - 1])
            }

            val repostsView = holder.itemView.findViewById<TextView>(
                ResourceIds.item_view_post_lite_count_reposts)

            repostsView.text = StringBuilder().append(reposts_pretty).append(" Reposted")
                .toString()

        }else{

            val repostsView = holder.itemView.findViewById<TextView>(
                ResourceIds.item_view_post_lite_count_reposts)

            repostsView.text = StringBuilder().append(reposts.toString()).append(" Reposted")
                .toString()
        }


        // A post without a cover key throws JSONException here; the catch logs it so the click
        // listener and the blur handling below are still set up.
        try {
            Glide.with(
                context.applicationContext).load(
                post.getString("cover")).placeholder(
                R.color.colorPrimaryDark).into(
                holder.itemView.findViewById<ImageView>(
                    ResourceIds.item_view_post_lite_thumb_image))

        } catch (ex: Exception) {

            Log.d("Glide-INIT", ex.toString())

        }

        val thumbCardBase = holder.itemView.findViewById<RelativeLayout>(
            ResourceIds.item_view_post_lite_thumb_card)
        // Only the thumbnail card responds to taps, and a fresh listener on each bind keeps its
        // intent tied to the post now at this position.
        thumbCardBase.setOnClickListener(
            TagClickListener(intent, holder, context, post, referrer))


        // Hide the blur view on Jelly Bean and older
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            val blurView = rootView.findViewById<RealtimeBlurView>(
                ResourceIds.item_view_post_lite_count_reposts_blurview)
            blurView.visibility = View.GONE
            // The layout that held the blur gets a solid light colour in its place.
            val blurLayout = rootView.findViewById<RelativeLayout>(
                ResourceIds.item_view_post_lite_count_reposts_layout)
            blurLayout.setBackgroundColor(rootView.resources.getColor(R.color.colorBackgroundLite))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostLiteViewHolder {
        // The parent supplies layout parameters, with attachToRoot false since RecyclerView
        // attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_view_post_lite, parent, false)
        return PostLiteViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    class PostLiteViewHolder(val view: View): RecyclerView.ViewHolder(view)

}
