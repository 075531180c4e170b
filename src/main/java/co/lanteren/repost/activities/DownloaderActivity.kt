/*
 * Runs the screen where a user pastes a post link, checks it against the app's URL regex, fetches
 * the post and then saves it as a repost. A single `state` field drives everything: code paths set
 * `state` and then call `updateStateUi`, which rewires the title, message, download button label
 * and click action, and layout visibility for that state. The download button gets a new
 * `ButtonClickListener` kind on each state change, so what one tap does depends on the last state
 * drawn. When the remote store flag is on, the coin balance is fetched, cached in preferences and
 * checked before a grab starts.
 */
package co.lanteren.repost.activities

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

import co.lanteren.repost.likee.downloader.R

import com.android.volley.Request
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import app.base.BaseActivity
import app.base.DownloaderAdListener
import app.base.DownloaderResultCallback
import app.base.DownloaderSubmitCallback
import app.base.DownloaderTextWatcher
import app.base.ShopDismissCallback
import app.billing.ShopFragment
import app.fetch.VolleyContentFetcher
import app.network.api.CostlyActionCallback
import app.network.api.FileStore
import app.util.AdUnitIds
import app.util.DownloadState

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.math.ln
import kotlin.math.pow

import kotlinx.android.synthetic.main.activity_downloader.*

import org.json.JSONObject

@SuppressLint("SetTextI18n")
class DownloaderActivity : BaseActivity() {

    /**
     * Coin balance last returned by the account request; it stays 0 until that callback runs, so
     * with the store on, `startGrab` opens the shop until the balance arrives.
     */
    var coins = 0L
    /**
     * Refreshed from remote config on every `updateCoinsView` call; when false, coin checks, coin
     * icons and the repost charge are all skipped.
     */
    var coinsEnabled = false
    /**
     * Must be assigned before `updateStateUi` runs in COMPLETE, or before the kind 2 button click.
     * Otherwise reading it throws `UninitializedPropertyAccessException`.
     */
    lateinit var post: JSONObject

    /**
     * Current screen state; changing it has no visible effect until `updateStateUi` is called.
     */
    @JvmField var state = DownloadState.START

    /**
     * Builds the screen, then picks the first state from the URL passed in the launch intent and
     * draws it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_downloader)

        /* Banner Ad */
        activity_downloader_banner_ad_view.visibility = View.GONE
        if (bApplication.remoteConfig.getBoolean("show_banner_ads")) {
            activity_downloader_banner_ad_view.visibility = View.VISIBLE

            val adView = AdView(this).also {
                it.setAdSize(AdSize.SMART_BANNER)
                it.adUnitId = AdUnitIds.getId("banner")
                it.loadAd(AdRequest.Builder().build())
                it.adListener = DownloaderAdListener(this)
            }

            activity_downloader_banner_ad_view.addView(adView)
        }

        updateCoinsView()

        // On JELLY_BEAN and older the root view gets a flat background colour instead of the
        // layout's own background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            activity_downloader_view.setBackgroundColor(resources.getColor(R.color.colorBackgroundLite))
        }

        activity_downloader_layout_grab_url.addTextChangedListener(DownloaderTextWatcher(this))

        // A missing extras bundle makes `!!` throw, and that exception is caught. Both that case
        // and a missing key end up as an empty string.
        val receivedUrl = try {
            intent.extras!!.getString("EXTRA_PARAMS_URL_POST")
        } catch (e: Exception) {
            null
        } ?: ""

        // No URL leads to FRESH. A URL that is entirely one regex match leads to START and fills
        // the input. Any other text leads to INVALID without filling the input.
        if (receivedUrl.isNotBlank()) {
            if (Pattern.compile(bApplication.regexUrls)
                    .matcher(receivedUrl)
                    .loopFind { receivedUrl == it.group(0) }
            ) {
                state = DownloadState.START

                activity_downloader_layout_grab_url.setText(receivedUrl)
            } else {
                state = DownloadState.INVALID
            }
        } else {
            state = DownloadState.FRESH
        }

        updateStateUi()

        // The paste, dismiss and coins buttons get listeners of kinds 0, 1 and 2 respectively.
        activity_downloader_button_paste_link.setOnClickListener(unnamed.PasteClickListener(0, this))

        activity_downloader_button_dismiss.setOnClickListener(unnamed.PasteClickListener(1, this))

        activity_downloader_button_coins.setOnClickListener(unnamed.PasteClickListener(2, this))
    }

    /**
     * Shows the cached coin count at once, then asks the server for the account and overwrites
     * both the label and the cache when it answers.
     */
    fun updateCoinsView() {
        coinsEnabled = bApplication.remoteConfig.getBoolean("enable_store")
        if (coinsEnabled) {
            activity_downloader_button_coins.visibility = View.VISIBLE
            activity_downloader_button_coins.text = bApplication.preference.getLong("COINS_COUNT").toString()
            // A null response, or one without a `coins` value, sets the balance to 0 and also
            // stores 0 in the cache.
            val defaultCallback: Function1<JSONObject?, Unit> = { res ->
                coins = res?.getInt("coins")?.toLong() ?: 0L

                activity_downloader_button_coins.text = coins.toString()

                bApplication.preference.setLong("COINS_COUNT", coins)
            }
            bApplication.requester.getAccount(defaultCallback)
        } else {
            activity_downloader_button_coins.visibility = View.GONE
        }
    }

    /**
     * Hands the URL to the requester, with `DownloaderResultCallback` receiving the outcome.
     */
    fun submitLink(url: String) {
        bApplication.requester.requestDownload(url, DownloaderResultCallback(this))
    }

    /**
     * The boolean is passed as the fragment tag, so a low-balance shop is shown under the tag
     * "true".
     */
    fun showShop(lowBalance: Boolean) {
        ShopFragment(ShopDismissCallback(this)).show(supportFragmentManager, lowBalance.toString())
    }

    /* Text of the first clipboard item, or an empty string when there is none */
    fun readClipboard(): String {
        // An empty clipboard makes `primaryClip!!` throw, and that exception becomes an empty
        // string.
        return try {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.primaryClip!!.getItemAt(0).text.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Redraws the whole screen for the current `state`; the `when` covers all seven states,
     * grouped into five branches.
     */
    fun updateStateUi() {
        val ico2Coins: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_cost_coins_two)
        when (state) {
            // FRESH, START and INVALID share the grabber layout and differ only in title and
            // message; only INVALID shows an error message.
            DownloadState.FRESH, DownloadState.START, DownloadState.INVALID -> {
                when (state) {
                    DownloadState.FRESH -> {
                        activity_downloader_title.text = "Paste ${resources.getString(R.string.app_org_name)} Post Link"
                        showMessage(null)
                    }
                    DownloadState.START -> {
                        activity_downloader_title.text = "This ${resources.getString(R.string.app_org_name)} Link\nFound on Clipboard"
                        showMessage(null)
                    }
                    else -> {
                        activity_downloader_title.text = "Paste ${resources.getString(R.string.app_org_name)} Post Link"
                        showMessage("Invalid ${resources.getString(R.string.app_org_name)} Link")
                    }
                }

                /* Button Label:Text */
                if (coinsEnabled) {
                    // The two-coin icon marks the download as costly only while the store is on.
                    activity_downloader_button_download_label.setCompoundDrawablesWithIntrinsicBounds(null, null, ico2Coins, null)
                }
                activity_downloader_button_download_label.text = "Get This Post"

                /* Button Action:onClick */
                activity_downloader_button_download.setOnClickListener(ButtonClickListener(0,this))

                /* Button State:Enabled */
                activity_downloader_button_dismiss.isEnabled = true

                /* Layouts:VISIBLE,GONE,DISABLED,ENABLED */
                activity_downloader_layout_post.visibility = View.GONE
                activity_downloader_layout_grabber.visibility = View.VISIBLE
                activity_downloader_layout_grab_url.isEnabled = true
            }
            // While loading, the download button only shows a toast (kind 1), dismiss is disabled,
            // and a shimmer placeholder stands in for the post content.
            DownloadState.DOWNLOADING -> {
                /* Text:Texts */
                activity_downloader_title.text = "Getting Info from ${resources.getString(R.string.app_org_name)}"

                /* Button Label:Text */
                if (coinsEnabled) {
                    activity_downloader_button_download_label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }

                activity_downloader_button_download_label.text = "Loading..."

                /* Button Action:onClick */
                activity_downloader_button_download.setOnClickListener(ButtonClickListener(1,this))

                /* Button State:DISABLED */
                activity_downloader_button_dismiss.isEnabled = false

                /* Layouts:VISIBLE,GONE,DISABLED,ENABLED */
                activity_downloader_layout_post.visibility = View.VISIBLE
                activity_downloader_layout_grabber.visibility = View.GONE

                activity_downloader_layout_grab_url.isEnabled = false

                showMessage(null)

                /* Loading State:Show */
                activity_downloader_layout_post_loading.visibility = View.VISIBLE

                activity_downloader_layout_post_content.visibility = View.GONE

                activity_downloader_layout_post_loading.startShimmer()
            }
            // Fills the post card from `post`, which needs `diggs`, `comments`, `shares`,
            // `author.username`, `music`, `caption` and `cover`; a missing key throws
            // `JSONException`.
            DownloadState.COMPLETE -> {
                /* Text:Texts */
                activity_downloader_title.text = "This ${resources.getString(R.string.app_org_name)} Post\nFound on Link"

                /* Post Frame:Layout */
                val full1000 = 1000.toLong()
                val postContent = findViewById<View>(R.id.activity_downloader_layout_post_content)
                postContent.findViewById<TextView>(R.id.item_view_post_info_count_likes).text =
                    post.getLong("diggs").let {
                        if (it < full1000) it.toString()
                        else {
                            val exp = (ln(it.toDouble()) / ln(1000.0)).toInt()
                            String.format(Locale.ENGLISH, "%.1f%c", it / 1000.0.pow(exp.toDouble()), "kMGTPE"[exp - 1])
                        }
                    }

                postContent.findViewById<TextView>(R.id.item_view_post_info_count_comments).text =
                    post.getLong("comments").let {
                        if (it < full1000) it.toString()
                        else {
                            val exp = (ln(it.toDouble()) / ln(1000.0)).toInt()
                            String.format(Locale.ENGLISH, "%.1f%c", it / 1000.0.pow(exp.toDouble()), "kMGTPE"[exp - 1])
                        }
                    }

                postContent.findViewById<TextView>(R.id.item_view_post_info_count_shares).text =
                    post.getLong("shares").let {
                        if (it < full1000) it.toString()
                        else {
                            val exp = (ln(it.toDouble()) / ln(1000.0)).toInt()
                            String.format(Locale.ENGLISH, "%.1f%c", it / 1000.0.pow(exp.toDouble()), "kMGTPE"[exp - 1])
                        }
                    }

                postContent.findViewById<TextView>(R.id.item_view_post_info_text_username).text = post.getJSONObject("author").getString("username")

                postContent.findViewById<TextView>(R.id.item_view_post_info_text_music).text = post.getString("music")

                // A blank caption hides its view; nothing in this branch makes that view visible
                // again.
                post.getString("caption").trim().also {
                    if (!it.isBlank()) {
                        postContent.findViewById<TextView>(R.id.item_view_post_info_text_caption).text = it
                    } else {
                        postContent.findViewById<TextView>(R.id.item_view_post_info_text_caption).visibility = View.GONE
                    }
                }

                // A Glide failure is only logged, so the rest of the card and the buttons are
                // still set up.
                try {
                    with(Glide.with(applicationContext)) {

                        load(post.getString("cover"))
                            .placeholder(R.drawable.img_sample_thumb)
                            .into(postContent.findViewById<ImageView>(R.id.item_view_post_thumb_image))
                    }
                } catch (e: Exception) {
                    Log.e("Glide-INIT", "${e.message}")
                }

                /* Button Label:Text */
                if (coinsEnabled) {
                    activity_downloader_button_download_label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                    val api = bApplication.requester
                    val params = HashMap<String, String>()
                    params["cost"] = 2.toString()
                    api.sendRequest("${api.baseUrl}/actions/repost", Request.Method.POST, params, HashMap(), onResult = CostlyActionCallback { _: Boolean -> })
                }

                activity_downloader_button_download_label.text = "Save to My Reposts"

                /* Button Action:onClick */
                activity_downloader_button_download.setOnClickListener(ButtonClickListener(2,this))

                /* Button State:Enabled */
                activity_downloader_button_dismiss.isEnabled = true

                /* Layouts:VISIBLE,GONE,DISABLED,ENABLED */
                activity_downloader_layout_post.visibility = View.VISIBLE
                activity_downloader_layout_grabber.visibility = View.GONE

                activity_downloader_layout_grab_url.isEnabled = false

                showMessage(null)

                /* Loading State:Hide */
                activity_downloader_layout_post_loading.visibility = View.GONE

                activity_downloader_layout_post_content.visibility = View.VISIBLE

                activity_downloader_layout_post_loading.stopShimmer()
            }
            // Failed fetches return to the grabber with the input editable and a state-specific
            // message. Kind 3 retries exactly as kind 0 does.
            DownloadState.NO_POST, DownloadState.NULL -> {
                /* Text:Texts */
                activity_downloader_title.text = "Paste ${resources.getString(R.string.app_org_name)} Post Link"

                /* Button Label:Text */
                if (coinsEnabled) {
                    activity_downloader_button_download_label.setCompoundDrawablesWithIntrinsicBounds(null, null, ico2Coins, null)
                }

                activity_downloader_button_download_label.text = "Get This Post"

                /* Button Action:onClick */
                activity_downloader_button_download.setOnClickListener(ButtonClickListener(3,this))

                /* Button State:Enabled */
                activity_downloader_button_dismiss.isEnabled = true

                /* Layouts:VISIBLE,GONE,DISABLED,ENABLED */
                activity_downloader_layout_post.visibility = View.GONE
                activity_downloader_layout_grabber.visibility = View.VISIBLE

                activity_downloader_layout_grab_url.isEnabled = true

                showMessage(
                    if (state == DownloadState.NO_POST) "No Video Found on This Link"
                    else "Video currently unavailable"
                )

                activity_downloader_layout_post_loading.stopShimmer()
            }
        }
    }

    /**
     * Checks the balance first (two coins needed when the store is on). The input must then be,
     * after trimming, exactly one regex match; only then does it switch to DOWNLOADING and fetch.
     */
    fun startGrab() {
        if (!coinsEnabled || coins >= 2) {
            val urlInput = findViewById<EditText>(R.id.activity_downloader_layout_grab_url)
            val urlInputText = urlInput.text.trim().toString()

            if (Pattern.compile(bApplication.regexUrls)
                    .matcher(urlInputText)
                    .loopFind { urlInputText == it.group(0) }
            ) {
                // The UI is redrawn before the fetch starts, so the download button is already in
                // its loading behaviour while the request is running.
                state = DownloadState.DOWNLOADING
                updateStateUi()

                VolleyContentFetcher(this).fetch(urlInputText, DownloaderSubmitCallback(this, urlInputText))
            } else {
                // Only the message is updated here; `updateStateUi` is not called, so the layout
                // stays as it was.
                state = DownloadState.INVALID

                showMessage("Invalid ${resources.getString(R.string.app_org_name)} Link")
            }
        } else {
            showMessage("Not enough coins!")

            val dialog = ShopFragment(ShopDismissCallback(this))
            dialog.show(supportFragmentManager, true.toString())
        }
    }

    /**
     * Null or blank text hides the message line, and any other text shows it. The delayed
     * transition animates that change inside the grabber layout.
     */
    fun showMessage(msg: String?) {
        TransitionManager.beginDelayedTransition(activity_downloader_layout_grabber, null)

        if (msg != null && msg.isNotBlank()) {
            activity_downloader_layout_grab_message.visibility = View.VISIBLE

            activity_downloader_layout_grab_message.text = msg
        } else {
            activity_downloader_layout_grab_message.visibility = View.GONE
        }
    }

    /**
     * Before closing, the input is saved under LAST_CLIPBOARD, but only when it is exactly one
     * regex match; otherwise the previous saved value is left untouched.
     */
    override fun finish() {
        var lastClipboard: String? = null

        val urlInput = findViewById<EditText>(R.id.activity_downloader_layout_grab_url)
        val urlInputText = urlInput.text.trim().toString()

        if (Pattern.compile(bApplication.regexUrls)
                .matcher(urlInputText)
                .loopFind { urlInputText == it.group(0) }
        ) {
            lastClipboard = urlInputText
        }

        if (lastClipboard != null) {
            bApplication.preference.setString("LAST_CLIPBOARD", lastClipboard)
        }

        super.finish()

        // The fade animation is set after `super.finish()` so it replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_animation_fade_in, R.anim.activity_animation_fade_out)
    }



    /**
     * Kind 0 pastes the clipboard into the input, kind 1 closes the screen, and kind 2 opens the
     * shop without the low-balance flag. Any other kind does nothing. The target must be a
     * `DownloaderActivity`, or the cast throws.
     */
    class PasteClickListener(private val kind: Int, private val target: Object):
        View.OnClickListener {
        override fun onClick(v: View?) {
            when (kind) {
                0 -> { (target as DownloaderActivity).activity_downloader_layout_grab_url.setText(target.readClipboard()) }
                1 -> { (target as DownloaderActivity).finish()
                }
                2 -> { (target as DownloaderActivity).showShop(false) }
            }
        }
    }

    /**
     * Dispatches the download button's tap by the kind set in `updateStateUi`; any other value is
     * ignored.
     */
    class ButtonClickListener(private val kind: Int, private val target: Any):
        View.OnClickListener {
        override fun onClick(v: View?) {
            when (kind) {
                0 -> { (target as DownloaderActivity).startGrab()}
                1 -> { Toast.makeText(target as DownloaderActivity, "Loading...", Toast.LENGTH_SHORT).show() }
                // The saved-post counter is incremented before any other step, so it counts even
                // if later steps throw.
                2 -> { (target as DownloaderActivity).bApplication.preference.incrementLong("DOWNLOADED_POST_COUNT")
                    val postJSON = target.post
                    // Existing entries with the same video id are removed first, so the post is
                    // stored only once. `JSONArray.remove` needs API 19, and on older devices
                    // duplicates are not removed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            val videoId = postJSON.getJSONObject("video").getString("id")
                            // Iterating from the end keeps the indices still to be checked valid
                            // after each removal.
                            for (i in (target.bApplication.posts.length() - 1 downTo 0)) {
                                if (videoId == target.bApplication.posts.getJSONObject(i).getJSONObject("video").getString("id")) {
                                    target.bApplication.posts.remove(i)
                                }
                            }
                        }catch (e: Exception) { Log.e("REMOVE-ITEM-DATABASE", "${e.message}") }
                    }
                    // The post is appended even if the duplicate scan threw part-way.
                    target.bApplication.posts.put(postJSON)
                    FileStore.storeDatasetDefault(target.bApplication.database, target.bApplication.posts, null, 2)
                    // Marks the in-memory list as changed after it has been written out.
                    target.bApplication.postsChanged = true

                    // The repost screen receives the post as a JSON string, together with fixed
                    // sender extras.
                    val resultIntent: Intent = Intent(target, RepostActivity::class.java)
                    resultIntent.putExtra("EXTRA_PARAMS_VIDEO_KEY", "original")
                    resultIntent.putExtra("EXTRA_PARAMS_OBJ_POST", postJSON.toString())
                    resultIntent.putExtra("EXTRA_PARAMS_SENDER_ACTION", "automatic")
                    resultIntent.putExtra("EXTRA_PARAMS_SENDER_REFERENCE", "client")

                    target.startActivity(resultIntent)
                    target.finish()
                }
                3 -> { (target as DownloaderActivity).startGrab() }
            }
        }
    }
}

/* True as soon as one match found by the matcher is accepted by the predicate */
private inline fun Matcher.loopFind(predicate: (Matcher) -> Boolean): Boolean {
    while (find()) {
        if (predicate(this)) {
            return true
        }
    }
    return false
}
