/*
 * Gives Activity extension properties that look up the downloader screen's views by id. Each
 * property is a getter, so nothing is cached and every read runs findViewById again, with a lookup
 * from the activity's whole view tree. The declared type is the type the lookup casts to, so a
 * view whose class does not match fails with a ClassCastException when the property is read.
 */
package kotlinx.android.synthetic.main.activity_downloader

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import co.lanteren.repost.likee.downloader.R
import com.facebook.shimmer.ShimmerFrameLayout

// The views of activity_downloader under their ids' names, each a lookup of the view with that id

val Activity.activity_downloader_view: View get() = findViewById(R.id.activity_downloader_view)
val Activity.activity_downloader_title: TextView get() = findViewById(R.id.activity_downloader_title)
val Activity.activity_downloader_banner_ad_view: ViewGroup get() = findViewById(R.id.activity_downloader_banner_ad_view)
val Activity.activity_downloader_button_coins: TextView get() = findViewById(R.id.activity_downloader_button_coins)
val Activity.activity_downloader_button_dismiss: View get() = findViewById(R.id.activity_downloader_button_dismiss)
val Activity.activity_downloader_button_download: View get() = findViewById(R.id.activity_downloader_button_download)
val Activity.activity_downloader_button_download_label: TextView get() = findViewById(R.id.activity_downloader_button_download_label)
val Activity.activity_downloader_button_paste_link: Button get() = findViewById(R.id.activity_downloader_button_paste_link)
val Activity.activity_downloader_layout_grabber: ViewGroup get() = findViewById(R.id.activity_downloader_layout_grabber)
/**
 * Typed as EditText so callers can read and set the link text directly.
 */
val Activity.activity_downloader_layout_grab_url: EditText get() = findViewById(R.id.activity_downloader_layout_grab_url)
val Activity.activity_downloader_layout_grab_message: TextView get() = findViewById(R.id.activity_downloader_layout_grab_message)
val Activity.activity_downloader_layout_post: View get() = findViewById(R.id.activity_downloader_layout_post)
val Activity.activity_downloader_layout_post_content: View get() = findViewById(R.id.activity_downloader_layout_post_content)
/**
 * Typed as ShimmerFrameLayout so callers reach its shimmer calls directly, with no cast of their
 * own.
 */
val Activity.activity_downloader_layout_post_loading: ShimmerFrameLayout get() = findViewById(R.id.activity_downloader_layout_post_loading)
