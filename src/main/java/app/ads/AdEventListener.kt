/*
 * Each method reports one outcome of a splash ad: shown, dismissed, skipped, failed or clicked.
 */
package app.ads

/**
 * Outcomes of a splash ad, reported by SplashADView and the screens that show it.
 */
interface AdEventListener {
    fun onAdImpression()
    fun onAdDismissed()
    fun onAdSkipped()
    fun onAdFailed()
    fun onAdClicked()
}
