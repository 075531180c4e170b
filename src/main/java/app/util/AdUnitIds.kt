package app.util

/**
 * Ad unit ids. These are the SDK's public sample ids, which serve test ads only.
 */
class AdUnitIds {
    companion object {
        private val ids = mapOf(
            "interstitial" to "ca-app-pub-3940256099942544/1033173712",
            "banner" to "ca-app-pub-3940256099942544/6300978111",
            "rewarded" to "ca-app-pub-3940256099942544/5224354917"
        )

        @JvmStatic fun getAppId() = "ca-app-pub-3940256099942544~3347511713"

        @JvmStatic fun getInterstitialId() = getId("interstitial")

        @JvmStatic fun getRewardedAdUnitId() = getId("rewarded")

        @JvmStatic fun getId(name: String) = ids.getValue(name)
    }
}
