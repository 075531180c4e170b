/*
 * Runs the home screen: it builds a tab of saved posts and a public tab whose mode and card layout
 * come from remote config, and it shows a coin balance when the store is enabled. onCreate wires
 * the buttons and titles, picks the first tab and starts the tutorial while FIRST_LAUNCH_KEY is
 * still true. Each onResume refreshes the balance and, once that flag is false, hides the blur
 * overlay and schedules home refreshes, then the rate prompt or a clipboard download. Every screen
 * it opens first shows the blur overlay, and onResume hides it again on return.
 */
package co.lanteren.repost.activities

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import app.base.BaseActivity
import app.billing.ShopFragment
import app.cards.PostAdapter
import app.cards.PostLiteAdapter
import app.html.HtmlImageGetter
import unnamed.ClickDispatcher
import unnamed.HomeRefreshRunnable
import co.lanteren.repost.likee.downloader.R
import com.github.mmin18.widget.RealtimeBlurView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.regex.Pattern

class MainActivity : BaseActivity() {
    
    /**
     * Set by updateStoreButton from remote config; showShop opens nothing while it is false.
     */
    var storeEnabled = false
    /**
     * Column count derived in onCreate from screen width; setupPublicSection reads it, so onCreate
     * must run first.
     */
    var gridSpan: Int = 1
    /**
     * Holds "off", "top" or "recent" after onCreate, because any other remote value is turned into
     * "recent".
     */
    lateinit var publicSection: String
    @JvmField var loadingPublicSection = false
    
    companion object {
        // Opens the downloader with a post link found in the clipboard; when not manual, a link already handled is ignored
        @JvmStatic
        fun tryDownloadFromClipboard(mainActivity: MainActivity, isManual: Boolean) {
            // Stays empty when the clipboard is empty, holds no match or throws, so the auto path
            // then does nothing.
            var extractedUrl = ""
            try {
                // A null clipboard makes !! throw, which the outer catch logs, leaving the URL
                // empty.
                val clipText = mainActivity.readClipboardText()!!
                
                if (!clipText.isBlank()) {
                    val regex = mainActivity.bApplication.regexUrls
                    val matchedUrl = try {
                        val matcher = Pattern.compile(regex).matcher(clipText)
                        // Only the first match of the remotely supplied pattern is taken, for
                        // example one link out of a longer shared message.
                        if (matcher.find()) matcher.group(0)!! else ""
                    } catch (e: Exception) {
                        Log.e("MATCH-REGEX", e.message.toString())
                        // A bad pattern gives null here, which becomes an empty URL below instead
                        // of aborting the method.
                        null
                    }
                    
                    extractedUrl = matchedUrl ?: ""
                    
                    if (!extractedUrl.isBlank()) {
                        // Only read here; an automatic check skips a link equal to this stored
                        // value, while a manual one opens it anyway.
                        val lastClipboard = mainActivity.bApplication.preference.getString("LAST_CLIPBOARD")
                        if (!isManual && lastClipboard == extractedUrl) {
                            extractedUrl = ""
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("EXCEPTION-CLIPBOARD", e.message.toString())
            }
                
            // A manual request opens the downloader even with an empty URL.
            if (isManual || !extractedUrl.isBlank()) {
                TransitionManager.beginDelayedTransition(mainActivity.findViewById<ConstraintLayout>(R.id.activity_main_view), null)
                val blurView = mainActivity.findViewById<RealtimeBlurView>(R.id.activity_main_blur_view)
                blurView.visibility = View.VISIBLE
                
                val analyticsBundle = Bundle()
                analyticsBundle.putString("actor", if (isManual) "manual" else "auto")
                mainActivity.bApplication.firebaseAnalytics.logEvent("download", analyticsBundle)
                
                val downloaderIntent = Intent(mainActivity, DownloaderActivity::class.java)
                downloaderIntent.putExtra("EXTRA_PARAMS_URL_POST", extractedUrl)
                mainActivity.startActivity(downloaderIntent)
                mainActivity.overridePendingTransition(
                    R.anim.activity_animation_fade_in,
                    R.anim.activity_animation_fade_out
                )
            }
        }
    }

    private var isActive: Boolean = false

    fun updateStoreButton() {
        storeEnabled = bApplication.remoteConfig.getBoolean("enable_store")
        if (storeEnabled) {
            val coinsButton = findViewById<TextView>(R.id.activity_main_button_coins)
            coinsButton.visibility = View.VISIBLE
            // The cached balance is shown at once, then replaced when getAccount answers.
            val cachedBalance = bApplication.preference.getLong("COINS_COUNT")
            findViewById<TextView>(R.id.activity_main_button_coins).text = cachedBalance.toString()
            // The callback writes the fresh value both to the view and to COINS_COUNT; a null
            // result writes zero to both and leaves USER_ID_KEY as it was.
            bApplication.requester.getAccount { result ->
                var freshBalance = 0L
                if (result != null) {
                    freshBalance = result.getInt("coins").toLong()
                }
                findViewById<TextView>(R.id.activity_main_button_coins).text = freshBalance.toString()
                bApplication.preference.setLong("COINS_COUNT", freshBalance)
                if (result != null) {
                    val userId = result.getString("username")
                    if (userId != null) {
                        bApplication.preference.setString("USER_ID_KEY", userId)
                    }
                }
            }
        } else {
            findViewById<TextView>(R.id.activity_main_button_coins).visibility = View.GONE
        }
    }

    fun openRateActivity() {
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.activity_main_view), null)
        findViewById<RealtimeBlurView>(R.id.activity_main_blur_view).visibility = View.VISIBLE
        startActivity(Intent(this, RateActivity::class.java))
        overridePendingTransition(R.anim.activity_animation_fade_in, R.anim.activity_animation_fade_out)
    }

    fun setupPublicSection() {
        val publicList = findViewById<RecyclerView>(R.id.activity_main_public_section_items)
        // Any value other than "lite" gives full cards; "lite" gives compact cards with three
        // times the columns, so a span of 2 becomes 6.
        val layout = bApplication.remoteConfig.getString("public_layout")
        if (layout != "lite") {
            // Vertical, not reversed.
            publicList.layoutManager = GridLayoutManager(this, gridSpan, RecyclerView.VERTICAL, false)
            publicList.adapter = PostAdapter(this, bApplication.populars, "public")
        } else {
            publicList.layoutManager = GridLayoutManager(this, gridSpan * 3, RecyclerView.VERTICAL, false)
            publicList.adapter = PostLiteAdapter(this, bApplication.populars, "public")
        }
    }

    fun readClipboardText(): String? {
        return try {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            // Only the first clip item is read; no clip, no text or any thrown error all give
            // null.
            clip?.getItemAt(0)?.text?.toString()
        } catch (e: Exception) {
            null
        }
    }

    fun updateHomeVisibility() {
        // Switches between the post list and the empty-box tip, so exactly one of the two is
        // visible.
        if (bApplication.posts.length() > 0) {
            findViewById<RecyclerView>(R.id.activity_main_home_items).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.activity_main_home_tip_layout).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.activity_main_home_items).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_main_home_tip_layout).visibility = View.VISIBLE
        }
    }

    // Shows the rate screen whenever the downloaded post count is a multiple of five, unless rating was already handled
    fun maybeShowRateDialog(): Boolean {
        val preferences = bApplication.preference
        val shouldShow = !preferences.isRateActionSet() && 
                         preferences.getLong("DOWNLOADED_POST_COUNT").toInt() % 5 == 0
        if (shouldShow) {
            // Incrementing when the screen is shown moves the count off the multiple, so an
            // unchanged count of 10 becomes 11 and the next resume does not prompt again; a count
            // of zero also prompts.
            preferences.incrementLong("DOWNLOADED_POST_COUNT")
            openRateActivity()
            // True tells the onResume callback to skip the clipboard check this time.
            return true
        }
        return false
    }

    fun setTitleActive(textView: TextView, isActive: Boolean) {
        if (isActive) {
            // textSize is in sp; the active tab is drawn larger (17 vs 15) and in a different
            // color.
            textView.textSize = 17.0f
            textView.setTextColor(this.resources.getColor(R.color.colorTitleActive))
        } else {
            textView.textSize = 15.0f
            textView.setTextColor(this.resources.getColor(R.color.colorTitleDisable))
        }
    }

    // Drops the home adapter, so the next home tab click builds the list again from the saved posts
    fun reloadItems() {
        findViewById<RecyclerView>(R.id.activity_main_home_items).adapter = null
    }

    fun openTutorial(isFirstRun: Boolean = true) {
        val tutorialIntent = Intent(this, TutorialActivity::class.java)
        // The flag is passed to TutorialActivity; onCreate builds the same intent itself rather
        // than calling this.
        tutorialIntent.putExtra("EXTRA_PARAMS_FIRST_RUN", isFirstRun)
        startActivity(tutorialIntent)
    }

    fun showShop(lowBalance: Boolean) {
        if (storeEnabled) {
            // The callback reruns updateStoreButton so the shown balance can be reloaded; the
            // lowBalance flag travels only as the fragment tag "true" or "false".
            ShopFragment {
                updateStoreButton()
            }.show(supportFragmentManager, lowBalance.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val menuButton = findViewById<ImageView>(R.id.activity_main_button_menu)
        // Each clickable view gets a ClickDispatcher with its own index and this activity.
        menuButton.setOnClickListener(ClickDispatcher(0, this))

        val coinsButton = findViewById<TextView>(R.id.activity_main_button_coins)
        coinsButton.setOnClickListener(ClickDispatcher(1, this))

        val insertButton = findViewById<FloatingActionButton>(R.id.activity_main_button_insert)
        insertButton.setOnClickListener(ClickDispatcher(2, this))

        val homeInsertLayout = findViewById<LinearLayout>(R.id.activity_main_home_insert)
        homeInsertLayout.setOnClickListener(ClickDispatcher(3, this))

        val homeTitle = findViewById<TextView>(R.id.activity_main_title_home)
        // fromHtml gives a two-line title, a small first word above the main word.
        homeTitle.text = Html.fromHtml("<small>My</small><br>Reposts", HtmlImageGetter(this), null)

        // Number of grid columns: one per 500dp of screen width
        val metrics = this.resources.displayMetrics
        // Pixels divided by density gives dp; 1080 px at density 2.625 is about 411 dp, 0.82
        // columns, rounded to 1, while 800 dp would be 1.6, rounded to 2.
        val columns = metrics.widthPixels / metrics.density / 500
        if (columns.isNaN()) {
            // A NaN result throws here instead of being rounded.
            throw IllegalArgumentException("Cannot round NaN value.")
        }
        gridSpan = Math.round(columns)
        
        val publicSectionMode = bApplication.remoteConfig.getString("public_section")
        publicSection = publicSectionMode
        val sectionTitle: String
        when (publicSectionMode) {
            "off" -> {
                // In "off" mode the public title and its divider are hidden, though the title text
                // is still set below.
                findViewById<TextView>(R.id.activity_main_title_public_section).visibility = View.GONE
                findViewById<ImageView>(R.id.activity_main_split_line_titles).visibility = View.GONE
                sectionTitle = "<small>Public</small><br>Reposts"
            }
            "top" -> sectionTitle = "<small>Top 10</small><br>Reposts"
            else -> {
                publicSection = "recent"
                sectionTitle = "<small>Recent</small><br>Reposts"
            }
        }
        
        findViewById<TextView>(R.id.activity_main_title_public_section).text = 
            Html.fromHtml(sectionTitle, HtmlImageGetter(this), null)
        findViewById<TextView>(R.id.activity_main_home_tip_text).text = 
            Html.fromHtml("Your Repost Box is Empty<br><small>All reposts will be listed in this section</small>", 
                HtmlImageGetter(this), null)
        findViewById<TextView>(R.id.activity_main_home_insert_text).text = 
            Html.fromHtml("<small>Add New Post to</small><br>${this.resources.getString(R.string.app_name)} Box", 
                HtmlImageGetter(this), null)

        findViewById<TextView>(R.id.activity_main_title_home)
            .setOnClickListener(ClickDispatcher(4, this))
        findViewById<TextView>(R.id.activity_main_title_public_section)
            .setOnClickListener(ClickDispatcher(5, this))

        // Opening tab: home when saved posts exist or the public tab is off, otherwise the public
        // tab, chosen by firing that title's click listener.
        if (bApplication.posts.length() > 0) {
            findViewById<TextView>(R.id.activity_main_title_home).callOnClick()
        } else if (publicSection == "off") {
            findViewById<TextView>(R.id.activity_main_title_public_section).visibility = View.GONE
            findViewById<ImageView>(R.id.activity_main_split_line_titles).visibility = View.GONE
            findViewById<TextView>(R.id.activity_main_title_home).callOnClick()
        } else {
            findViewById<TextView>(R.id.activity_main_title_public_section).callOnClick()
        }

        // The flag defaults to true, so the tutorial opens on every create until something stores
        // false for it.
        if (bApplication.preference.getBoolean("FIRST_LAUNCH_KEY", true)) {
            val tutorialIntent = Intent(this, TutorialActivity::class.java)
            tutorialIntent.putExtra("EXTRA_PARAMS_FIRST_RUN", true)
            startActivity(tutorialIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coins bought elsewhere show on return.
        updateStoreButton()
        
        // While the first-launch flag is true, the blur, refresh, rate and clipboard steps are all
        // skipped, leaving the tutorial undisturbed.
        if (!bApplication.preference.getBoolean("FIRST_LAUNCH_KEY", true)) {
            TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.activity_main_view), null)
            findViewById<RealtimeBlurView>(R.id.activity_main_blur_view).visibility = View.GONE
            
            if (bApplication.postsChanged) {
                try {
                    // The two refresh runnables run at once and after 300 ms, both before the 400
                    // ms rate or clipboard step below.
                    Handler(Looper.getMainLooper()).post(HomeRefreshRunnable(0, this))
                    Handler(Looper.getMainLooper()).postDelayed(HomeRefreshRunnable(1, this), 300)
                } catch (e: Exception) {
                    Log.e("UPDATE-VIEW", e.message.toString())
                }
                // Cleared even if posting the runnables threw, so the same change is not refreshed
                // twice.
                bApplication.postsChanged = false
            }
            
            Handler(Looper.getMainLooper()).postDelayed({
                // Either the rate screen or a clipboard download can open on a resume, never both.
                if (!maybeShowRateDialog()) {
                    // Automatic mode: a link already stored as LAST_CLIPBOARD is ignored, and no
                    // link means nothing opens.
                    tryDownloadFromClipboard(this, false)
                }
            }, 400)
        }
    }
}
