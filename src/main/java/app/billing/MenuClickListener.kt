package app.billing

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import co.lanteren.repost.likee.downloader.R

/**
 * Every branch casts fragment to MenuFragment, so any other type throws; an index outside 0 to 5
 * does nothing.
 */
class MenuClickListener(val index: Int, val fragment: Any)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        // Each branch calls dismiss on the fragment after its action.
        when (index) {
            0 -> {
                MenuFragment.getMainActivity(fragment as MenuFragment).showShop(false)
                (fragment as MenuFragment).dismiss()
            }
            1 -> {
                MenuFragment.getMainActivity(fragment as MenuFragment).openRateActivity()
                (fragment as MenuFragment).dismiss()
            }
            2 -> {
                MenuFragment.getMainActivity(fragment as MenuFragment).openTutorial()
                (fragment as MenuFragment).dismiss()
            }
            3 -> {
                val mainActivity = MenuFragment.getMainActivity(fragment as MenuFragment)

                val privacyPolicyUri = Uri.parse("https://app.example/privacy-policy?i=${mainActivity.resources.getString(R.string.app_name)}")
                mainActivity.startActivity(Intent(Intent.ACTION_VIEW, privacyPolicyUri))

                (fragment as MenuFragment).dismiss()
            }
            4 -> {
                val mainActivity = MenuFragment.getMainActivity(fragment as MenuFragment)

                val termsUri = Uri.parse("https://app.example/privacy-policy/tos.php?i=${mainActivity.resources.getString(R.string.app_name)}")
                mainActivity.startActivity(Intent(Intent.ACTION_VIEW, termsUri))

                (fragment as MenuFragment).dismiss()
            }
            5 -> run {
                val activity = MenuFragment.getMainActivity(fragment as MenuFragment)

                val sendMail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"))
                sendMail.putExtra(Intent.EXTRA_SUBJECT, "Feedback | ${activity.getString(R.string.app_name)} - Android")

                // Fixed text, not read from the installed package.
                val version = "version: 1.2 (5)"
                // E.g. manufacturer "samsung" and device "a50" give "Samsung_A50"; spaces become
                // underscores, and any exception gives "Unknown".
                val modelName = try {
                    (Build.MANUFACTURER.capitalize() +
                            "_" + Build.DEVICE.capitalize()).replace(' ', '_')
                } catch (e: Exception) {
                    "Unknown"
                }
                val sdkVersion = "Android version: ${Build.VERSION.SDK_INT}"

                // The leading blank lines leave room for the user's message above the device
                // details.
                sendMail.putExtra(Intent.EXTRA_TEXT, "\n\n\n$version\nDevice: $modelName\n$sdkVersion")

                activity.startActivity(Intent.createChooser(sendMail, null))
                (fragment as MenuFragment).dismiss()
            }
        }
    }
}
