/*
 * Handles taps on the bottom-sheet menu rows, and the index given when MenuFragment builds the
 * listener picks the action. Each action goes through the MainActivity held by the fragment. The
 * actions open the shop, the rate screen or the tutorial, view the policy or terms page with the
 * app name as a query value, or compose a feedback email. MenuFragment gives indices 0 through 5
 * to the shop, rate, help, policy, terms and feedback rows.
 */
package app.billing

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import co.lanteren.repost.likee.downloader.R

/**
 * An index outside 0 to 5 does nothing.
 */
class MenuClickListener(val index: Int, val fragment: MenuFragment)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        // Each branch calls dismiss on the fragment after its action.
        when (index) {
            0 -> {
                MenuFragment.getMainActivity(fragment).showShop(false)
                fragment.dismiss()
            }
            1 -> {
                MenuFragment.getMainActivity(fragment).openRateActivity()
                fragment.dismiss()
            }
            2 -> {
                MenuFragment.getMainActivity(fragment).openTutorial()
                fragment.dismiss()
            }
            3 -> {
                val mainActivity = MenuFragment.getMainActivity(fragment)

                val privacyPolicyUri = Uri.parse("https://app.example/privacy-policy?i=${mainActivity.resources.getString(R.string.app_name)}")
                mainActivity.startActivity(Intent(Intent.ACTION_VIEW, privacyPolicyUri))

                fragment.dismiss()
            }
            4 -> {
                val mainActivity = MenuFragment.getMainActivity(fragment)

                val termsUri = Uri.parse("https://app.example/privacy-policy/tos.php?i=${mainActivity.resources.getString(R.string.app_name)}")
                mainActivity.startActivity(Intent(Intent.ACTION_VIEW, termsUri))

                fragment.dismiss()
            }
            // Builds a mailto intent whose body starts with blank lines for the user's text,
            // followed by version, device and SDK lines. The chooser has a null title, so the user
            // picks the mail app.
            5 -> run {
                val activity = MenuFragment.getMainActivity(fragment)

                val sendMail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"))
                sendMail.putExtra(Intent.EXTRA_SUBJECT, "Feedback | ${activity.getString(R.string.app_name)} - Android")

                val version = "version: 1.2 (5)"
                // For example, MANUFACTURER "acme" and DEVICE "foo bar" give "Acme_Foo_bar",
                // because capitalize changes only the first character and spaces then become
                // underscores.
                val modelName = try {
                    (Build.MANUFACTURER.capitalize() +
                            "_" + Build.DEVICE.capitalize()).replace(' ', '_')
                } catch (e: Exception) {
                    "Unknown"
                }
                val sdkVersion = "Android version: ${Build.VERSION.SDK_INT}"

                sendMail.putExtra(Intent.EXTRA_TEXT, "\n\n\n$version\nDevice: $modelName\n$sdkVersion")

                activity.startActivity(Intent.createChooser(sendMail, null))
                fragment.dismiss()
            }
        }
    }
}
