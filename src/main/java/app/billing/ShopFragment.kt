/*
 * Shows a bottom-sheet shop that lists coin packages and one-time gifts, both read as JSON arrays
 * from remote config, and routes a tapped item by its type. Gifts start a share chooser or a rate
 * screen, in-app items open a billing activity whose result goes to a handler set on the host, and
 * rewards request a Tapjoy placement. Most paths raise the loading overlay first and drop it in
 * onActivityResult or a Tapjoy listener callback, then refresh the coin label. The balance is
 * cached in preferences under COINS_COUNT and refreshed from the account request. The views and
 * host are late-initialised in onCreate and onCreateView, so every helper needs both to have run.
 */
package app.billing

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.transition.TransitionManager
import co.lanteren.repost.activities.BillingActivity
import co.lanteren.repost.activities.RateActivity
import co.lanteren.repost.likee.downloader.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.Tapjoy
import app.base.BaseActivity
import app.callbacks.ResourceIds
import app.network.api.printStackTrace
import app.html.HtmlImageGetter
import org.json.JSONArray
import org.json.JSONObject

/**
 * The optional dismissCallback receives dismissedWithReward each time the sheet is dismissed.
 */
class ShopFragment(private val dismissCallback: ((Boolean) -> Unit)? = null) : BottomSheetDialogFragment(), TJPlacementListener {

    lateinit var viewLoading: RelativeLayout
    lateinit var labelError: TextView
    lateinit var labelCoins: TextView
    /**
     * Assigned only in the reward branch of handleItemClick; the placement callbacks below read
     * this field rather than their parameter, so they rely on that assignment having happened.
     */
    lateinit var tjPlacement: TJPlacement

    // Kept under other JVM names: getContext() is Fragment's own
    @get:JvmName("getHostActivity") @set:JvmName("setHostActivity")
    lateinit var context: BaseActivity

    /**
     * Value handed to dismissCallback in onDismiss; nothing in this class changes it from false.
     */
    @JvmField var dismissedWithReward = false

    companion object {

        /**
         * Clears any error, then dispatches on type and, for gifts, on name; an unmatched type or
         * gift name does nothing, yet the event is still logged with id type:name, for example
         * gift:rate.
         */
        @JvmStatic
        fun handleItemClick(fragment: ShopFragment, name: String, type: String, coins: Int, view: View) {
            fragment.showError(false, null)
            when(type) {
                "gift" -> when (name) {
                    "share" -> {

                        fragment.setLoading(true)

                        val intent = Intent(android.content.Intent.ACTION_SEND);
                        intent.type = "text/plain";
                        intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT, "Hey\nDo you want to download TikTok videos without watermark? You can try ReTik\nhttps://download.example/app");

                        // Request code 6565 is matched in onActivityResult, which marks the share
                        // as done and claims the gift; hiding the row keeps it from being tapped
                        // again while the sheet is open.
                        fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.app_name)), 6565)

                        view.visibility = View.GONE

                    }
                    "rate" -> {

                        fragment.setLoading(true)

                        val intent = Intent(fragment.context, RateActivity::class.java)
                        intent.putExtra("EXTRA_PARAMS_RATE_TITLE", fragment.context.bApplication.remoteConfig.getString("text_must_rate"))
                        intent.putExtra("EXTRA_PARAMS_RATE_ACTION", "Rate & Get Coins")
                        intent.putExtra("EXTRA_PARAMS_RATE_AUTOMATIC", true)

                        // Request code 5555 is matched in onActivityResult, which only refreshes
                        // the coins and clears the loading overlay.
                        fragment.startActivityForResult(intent, 5555)

                        view.visibility = View.GONE

                    }
                }
                "iap" -> {

                    val activity = fragment.context

                    // listen activity callback
                    activity.activityResultCallback = PurchaseResultHandler(fragment, name, coins)

                    try {
                        val intent = Intent(activity, BillingActivity::class.java)
                        intent.putExtra("EXTRA_PARAMS_PACKAGE_SELECTED", name)
                        // Started from the host, not the fragment, so the result reaches the host
                        // and the handler set above rather than this fragment's onActivityResult;
                        // a failure to start only shows a toast, and no loading overlay was raised
                        // on this path.
                        activity.startActivityForResult(intent, 238)
                        activity.overridePendingTransition(android.R.anim.fade_in, 0)
                    } catch (e: Exception) {
                        Toast.makeText(activity, "Can't Find Play Store Service!", Toast.LENGTH_SHORT).show()
                    }

                }
                "reward" -> {

                    fragment.setLoading(true)

                    // This fragment is the placement listener; the content is shown from
                    // onContentReady once it has loaded.
                    fragment.tjPlacement = Tapjoy.getPlacement(name, fragment)
                    fragment.tjPlacement.requestContent()

                }
            }
            fragment.logEvent("package_selected", "$type:$name", "select")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host must be a BaseActivity; any other host makes this cast throw.
        this.context = activity as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_shop, container, false)

        this.viewLoading = root.findViewById(ResourceIds.shop_fragment_loading)

        root.findViewById<TextView>(ResourceIds.shop_fragment_title).text = Html.fromHtml("Shop Coins<br><small>Packages</small>", HtmlImageGetter(context), null)

        this.labelError = root.findViewById(ResourceIds.shop_fragment_error_message)

        // Only the tag string true opens the sheet with the not-enough-coins error; viewLoading
        // and labelError must already be bound here, because showError uses both.
        showError(tag == "true", "Not enough coins for repost!")

        this.labelCoins = root.findViewById(ResourceIds.shop_fragment_title_coins)

        // Needs labelCoins bound on the line above; shows the cached count first and then the
        // server value.
        updateCoins()

        // Package List
        run {

            val listViewPackages = root.findViewById<LinearLayout>(ResourceIds.shop_fragment_list_packages)
            // Parsed outside the per-item try, so a config that is not a JSON array throws out of
            // onCreateView, while a malformed entry is only logged and skipped.
            val configPackages = JSONArray(context.bApplication.remoteConfig.getString("coin_packages"))

            listViewPackages.removeAllViews()

            for (i in 0 until configPackages.length()) {
                try {

                    val item = configPackages.getJSONObject(i)

                    val itemView = layoutInflater.inflate(R.layout.item_view_shop_package, listViewPackages, false)

                    itemView.findViewById<TextView>(ResourceIds.item_view_shop_package_title).text = item.getString("title").toString()
                    itemView.findViewById<TextView>(ResourceIds.item_view_shop_package_subtitle).text = item.getString("subtitle").toString()
                    itemView.findViewById<TextView>(ResourceIds.item_view_shop_package_coins_count).text = item.getInt("coins").toString()
                    itemView.findViewById<Button>(ResourceIds.item_view_shop_package_button_buy).text = item.getString("price").toString()

                    val pack = item.getString("id")
                    val type = item.getString("type")
                    val quantity = item.getInt("coins")

                    // The row holds the real listener; the buy button gets a ViewClickDelegate
                    // wrapping the row instead of a listener of its own.
                    itemView.setOnClickListener(PackageClickListener(this, pack, type, quantity, itemView))

                    itemView.findViewById<Button>(ResourceIds.item_view_shop_package_button_buy)
                            .setOnClickListener(ViewClickDelegate(itemView))

                    listViewPackages.addView(itemView)
                } catch (e: Exception) {
                    e.printStackTrace("INIT-PACKAGE-LIST")
                }
            }

        }
        // Gift List
        run {
            val listViewGifts = root.findViewById<LinearLayout>(ResourceIds.shop_fragment_list_gifts)
            val configGifts = JSONArray(context.bApplication.remoteConfig.getString("coin_gifts"))

            listViewGifts.removeAllViews()

            for (i in 0 until configGifts.length()) {

                try {
                    val item = configGifts.getJSONObject(i)

                    val packId = item.getString("id").toString()

                    // Hide item if is unlocked before
                    if(!shouldShowItem(packId)) continue

                    val itemView = layoutInflater.inflate(R.layout.item_view_shop_gift, listViewGifts, false)

                    itemView.findViewById<TextView>(ResourceIds.item_view_shop_gift_title).text = item.getString("title").toString()
                    itemView.findViewById<TextView>(ResourceIds.item_view_shop_gift_coins_count).text = item.getInt("coins").toString()

                    val type = item.getString("type")
                    val quantity = item.getInt("coins")

                    itemView.setOnClickListener(GiftClickListener(this, packId, type, quantity, itemView))

                    listViewGifts.addView(itemView)
                } catch (e: Exception) {
                    e.printStackTrace("INIT-GIFT-LIST")
                }

            }
        }

        return root
    }

    /**
     * Share is hidden once APPLICATION_SHARE_ACTION is true and rate once isRateActionSet reports
     * true; every other id is always shown.
     */
    fun shouldShowItem(id: String): Boolean = when(id) {
        "share" -> !context.bApplication.preference.getBoolean("APPLICATION_SHARE_ACTION", false)
        "rate" -> !context.bApplication.preference.isRateActionSet()
        else -> true
    }

    /**
     * With null, shows the cached count, then asks the server and overwrites both label and cache,
     * where a null response gives 0. With an amount, previews cached plus amount without storing
     * it: cached 120 and coinsCount 30 show 150 while the cache stays 120.
     */
    fun updateCoins(coinsCount: Int? = null) {
        if(coinsCount == null) {

            labelCoins.text = context.bApplication.preference.getLong("COINS_COUNT").toString()

            context.bApplication.requester.getAccount { jsonObject: JSONObject? ->

                val coins = if(jsonObject != null) jsonObject.getInt("coins").toLong() else 0L

                labelCoins.text = coins.toString()

                context.bApplication.preference.setLong("COINS_COUNT", coins)

            }

        } else {
            labelCoins.text = context.bApplication.preference.getLong("COINS_COUNT").plus(coinsCount).toString()
        }
    }

    // The server applied a purchase: its balance replaces the shown sum and the cached count
    fun onPurchaseVerified() = updateCoins()

    fun showError(show: Boolean, message: String?) {
        context.runOnUiThread {

            // Both UI helpers post to the UI thread so they can be called from network or Tapjoy
            // callbacks; the delayed transition animates the visibility change inside
            // viewLoading's hierarchy.
            TransitionManager.beginDelayedTransition(viewLoading, null)
            // A null message becomes the text null, which stays unseen when show is false, as in
            // handleItemClick.
            labelError.text = message.toString()
            labelError.visibility = if(show) View.VISIBLE else View.GONE

        }
    }

    fun setLoading(loading: Boolean) {
        context.runOnUiThread {

            TransitionManager.beginDelayedTransition(viewLoading, null)
            viewLoading.visibility = if(loading) View.VISIBLE else View.GONE

        }
    }

    fun logEvent(eventName: String, id: String, status: String) {

        val bundle = Bundle()
        bundle.putString("id", id)
        bundle.putString("status", status)

        // Each event carries the id and status strings in its bundle.
        context.bApplication.firebaseAnalytics.logEvent(eventName, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            5555 -> {

                updateCoins()
                setLoading(false)

            }
            6565 -> {

                // The flag is stored before the claim, so the share gift stays hidden even if the
                // claim fails; loading is cleared whether or not it succeeds.
                context.bApplication.preference.setBoolean("APPLICATION_SHARE_ACTION", true)

                context.bApplication.requester.purchaseGift("share") { success: Boolean, jsonObject: JSONObject? ->

                    if(success) updateCoins()

                    setLoading(false)
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {

        // The callback runs before the superclass dismiss handling.
        dismissCallback?.invoke(dismissedWithReward)

        super.onDismiss(dialog)

    }

    /**
     * Fires after the placement content closes; the balance is refetched from the server rather
     * than computed locally.
     */
    override fun onContentDismiss(tjPlacement: TJPlacement) {

        logEvent("placement_showed", "tapjoy", "success")

        setLoading(false)

        updateCoins()

    }

    /**
     * Empty overrides required by TJPlacementListener; these events change nothing here.
     */
    override fun onClick(placement: TJPlacement) {

    }

    override fun onContentShow(placement: TJPlacement) {

    }

    override fun onContentReady(placement: TJPlacement) {

        // Content is shown as soon as it is ready, using the stored placement.
        tjPlacement.showContent()

    }

    override fun onRequestSuccess(placement: TJPlacement) {

        // A successful request may still have nothing to show; in that case the overlay is dropped
        // and the unavailable message is shown.
        if (!tjPlacement.isContentAvailable) {

            setLoading(false)

            showError(true, getString(R.string.text_tapjoy_service_unavailable))
        }
    }

    override fun onRequestFailure(placement: TJPlacement, tjError: TJError) {

        // On failure only the overlay is cleared; no error message is shown.
        setLoading(false)

    }

    override fun onPurchaseRequest(placement: TJPlacement, tjActionRequest: TJActionRequest, productId: String) {
    }

    override fun onRewardRequest(placement: TJPlacement, tjActionRequest: TJActionRequest, itemId: String, quantity: Int) {
    }
}
