/*
 * Copies the caption from RepostActivity's caption view to the clipboard, trimmed and followed by
 * the lower-cased app name as a hashtag. It then labels the copy button COPIED! and resets it to
 * COPY one second later. Views are looked up through the activity on each click, and the listener
 * keeps no state of its own.
 */
package app.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.callbacks.ResourceIds
import co.lanteren.repost.activities.RepostActivity
import co.lanteren.repost.likee.downloader.R
import java.util.Locale

class CopyCaptionListener(val activity: RepostActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // get the text view:
        val captionTextView = activity.findViewById<TextView>(ResourceIds.repost_activity_text_caption)

        // get caption:
        val caption = captionTextView.text.trim().toString()
        // Lower-cased with a fixed English locale, so the hashtag does not change with the device
        // language; for example, an app name of "My App" gives the suffix "#my app", because
        // spaces are kept.
        val appName = activity.resources.getString(R.string.app_name).toLowerCase(Locale.ENGLISH)

        // add text to the clipboard:
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("${activity.resources.getString(R.string.app_name)} Caption",
            "$caption #$appName")
        clipboard.setPrimaryClip(clip)

        // make the button text COPIED!
        val originalButton = activity.findViewById<Button>(ResourceIds.repost_activity_button_copy)
        originalButton.text = "COPIED!"

        // Posting to the main looper keeps the reset on the UI thread. Repeated clicks each post
        // their own reset, so the first reset to run restores COPY.
        Handler(Looper.getMainLooper()).postDelayed({
            val button = activity.findViewById<Button>(ResourceIds.repost_activity_button_copy)
            button.text = "COPY"
        }, 1000L)
    }
}
