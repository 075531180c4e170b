/*
 * Binds each JSON post object in an array to a card row in a RecyclerView. onCreateViewHolder
 * inflates the card layout, and onBindViewHolder reads the author name, caption, music, like,
 * share, comment and repost counts and the cover image from the post at that position and writes
 * them into the card's views. Each bind also builds an Intent for RepostActivity that carries the
 * post as a JSON string, and hands it to the row's click listener. The referrer string decides
 * whether a long-click handler is attached. Views are looked up by id on every bind rather than
 * held in the holder.
 */
package app.cards

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ResourceIds
import app.html.HtmlImageGetter
import co.lanteren.repost.activities.RepostActivity
import co.lanteren.repost.likee.downloader.R
import com.bumptech.glide.Glide
import com.github.mmin18.widget.RealtimeBlurView
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow
import org.json.JSONArray
import org.json.JSONObject

class PostAdapter(
    private val context: Context,
    private val posts: JSONArray,
    private val referrer: String
) : RecyclerView.Adapter<PostAdapter.PostViewHolder>() {

    /**
     * One card per array entry, read straight from the JSONArray, so the count is its length at
     * the time of each call.
     */
    override fun getItemCount() = posts.length()

    override fun onBindViewHolder(holder: PostViewHolder, i: Int) {

        // Each entry must be a JSONObject or this cast throws; the getters below also throw
        // JSONException on a missing key, and only the cover lookup sits inside a try.
        val post = posts[i] as JSONObject

        val rootView = holder.itemView
        val intent = Intent(context, RepostActivity::class.java)

        // The post reaches RepostActivity as JSON text, so the receiving side has to parse it
        // back; the video key is the fixed value "original" for every card.
        intent.putExtra("EXTRA_PARAMS_VIDEO_KEY", "original")
        intent.putExtra("EXTRA_PARAMS_OBJ_POST", post.toString())

        // The username comes from the nested "author" object, not from the post itself.
        holder.itemView.findViewById<TextView>(
                ResourceIds.item_view_post_info_text_username)
            .text = post.getJSONObject("author").getString("username")

        val caption_raw = post.getString("caption")
        // Because the trimmed text is what gets shown, leading and trailing whitespace is dropped
        // from the visible caption as well as from the blank check.
        val caption_clean = caption_raw.trim().toString()


        // A blank or whitespace-only caption hides the caption view rather than showing an empty
        // line; any other caption shows it again, as the holder may have hidden it before.
        if (!caption_clean.isBlank()) {
            holder.itemView.findViewById<TextView>(
                ResourceIds.item_view_post_info_text_caption)
                .text = caption_clean
            holder.itemView.findViewById<TextView>(
                ResourceIds.item_view_post_info_text_caption)
                .visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(
                ResourceIds.item_view_post_info_text_caption)
                .visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(
                ResourceIds.item_view_post_info_text_music)
            .text = post.getString("music")

        // Counts of 1000 and more are shortened with a unit suffix, e.g. 1.5k
        val likesView = holder.itemView.findViewById<TextView>(
                ResourceIds.item_view_post_info_count_likes)
        val likes = post.getLong("diggs")
        val likesPretty = if (likes < 1000L) {
            likes.toString()
        } else {
            // exp is the number of whole powers of 1000 in the count; it sets the divisor and
            // picks the suffix letter at index exp - 1. For example, 1500 gives ln(1500)/ln(1000)
            // ≈ 1.06, so exp is 1, 1500/1000 = 1.5 and the text is 1.5k; 2,500,000 gives exp 2 and
            // 2.5M.
            val exp = (ln((likes).toDouble())/ ln(1000.0)).toInt()
            String.format(
                Locale.ENGLISH, "%.1f%c", (likes / 1000.0.pow(
                    exp.toDouble())), "kMGTPE"[exp - 1])
        }

        likesView.text = likesPretty

        val sharesView = holder.itemView.findViewById<TextView>(
            ResourceIds.item_view_post_info_count_shares)
        val shares = post.getLong("shares")
        val sharesPretty = if (shares < 1000L) {
            shares.toString()
        } else {
            // Shares are shortened the same way as likes.
            val exp = (ln((shares).toDouble())/ ln(1000.0)).toInt()
            String.format(
                Locale.ENGLISH, "%.1f%c", (shares / 1000.0.pow(
                    exp.toDouble())), "kMGTPE"[exp - 1])
        }

        sharesView.text = sharesPretty

        val commentsView = holder.itemView.findViewById<TextView>(
            ResourceIds.item_view_post_info_count_comments)
        val comments = post.getLong("comments")
        val commentsPretty = if (comments < 1000L) {
            comments.toString()
        } else {
            // Comments are shortened the same way again.
            val exp = (ln((comments).toDouble())/ ln(1000.0)).toInt()
            String.format(
                Locale.ENGLISH, "%.1f%c", (comments / 1000.0.pow(
                    exp.toDouble())), "kMGTPE"[exp - 1])
        }

        commentsView.text = commentsPretty


        val reposts = post.getInt("reposted")
        // The repost count is shortened only when its decimal text has five or more characters, so
        // 1234 shows as 1234 Reposted, while 15000 takes this branch, gets exp 1 and shows as
        // 15.0k Reposted.
        if (reposts.toString().length >= 5){

            val reposts_pretty = if (reposts < 1000L) {
                reposts.toString()
            } else {
                val exp2 = (ln(reposts.toDouble())/ ln(1000.0)).toInt()
                String.format(Locale.ENGLISH, "%.1f%c", (
                    reposts / 1000.0.pow(exp2.toDouble())), "kMGTPE"[exp2 - 1])
            }

            val repostsView = holder.itemView.findViewById<TextView>(
                ResourceIds.item_view_post_count_reposts)

            repostsView.text = StringBuilder().append(reposts_pretty).append(" Reposted")
                .toString()

        }else{

            val repostsView = holder.itemView.findViewById<TextView>(
                ResourceIds.item_view_post_count_reposts)

            repostsView.text = StringBuilder().append(reposts.toString()).append(" Reposted")
                .toString()
        }


        // Glide loads the cover URL into the thumbnail, showing a colour placeholder until the
        // image arrives, and is tied to the application context; a post with no cover key throws
        // here and is only logged, so the rest of the card is still bound.
        try {
            Glide.with(
                context.applicationContext).load(
                post.getString("cover")).placeholder(
                R.color.colorPrimaryDark).into(
                holder.itemView.findViewById<ImageView>(
                    ResourceIds.item_view_post_thumb_image))

        } catch (ex: Exception) {

            Log.d("Glide-INIT", ex.toString())

        }

        val instaRepostBtn = holder.itemView.findViewById<TextView>(
            ResourceIds.item_view_post_info_card_repost_instagram_text)
        // The label is HTML so that a small "Repost on" line sits above the platform name on a
        // second line.
        instaRepostBtn.text = Html.fromHtml("<small>Repost on</small><br>Instagram",
            HtmlImageGetter(context), null)

        val tikRepostBtn = holder.itemView.findViewById<TextView>(
            ResourceIds.item_view_post_info_card_repost_tiktok_text)
        tikRepostBtn.text = Html.fromHtml("<small>Repost on</small><br>TikTok",
            HtmlImageGetter(context), null)

        // A new listener is built on every bind, so a recycled row always carries the intent and
        // post for the position it now shows.
        holder.itemView.setOnClickListener(
            CardClickListener(intent, holder, context, post, referrer))


        // Long clicks go to the shared LongClickConsumer only when the adapter was created with
        // the referrer "client".
        if (referrer == "client") {
            holder.itemView.setOnLongClickListener(
                LongClickConsumer.INSTANCE)
        }


        // Hide the blur view on Jelly Bean and older
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            val blurView = rootView.findViewById<RealtimeBlurView>(
                ResourceIds.item_view_post_count_reposts_blurview)
            blurView.visibility = View.GONE
            // With the blur hidden, the layout behind the repost count gets a solid light colour
            // in its place.
            val blurLayout = rootView.findViewById<RelativeLayout>(
                ResourceIds.item_view_post_count_reposts_layout)
            blurLayout.setBackgroundColor(rootView.resources.getColor(R.color.colorBackgroundLite))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        // The parent is passed so the layout's own layout parameters apply, with attachToRoot
        // false because RecyclerView adds the row itself.
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_view_post, parent, false)
        return PostViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    class PostViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
