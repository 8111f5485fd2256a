/*
 * Slider callback that applies the chosen value as the WebView text zoom and saves it in
 * AppSettings. It also shows the value on the thumb as a percentage, so 120 becomes "120%".
 */
package app.browser.home

import android.webkit.WebSettings
import app.misc.AppSettings
import com.litao.slider.NiftySlider
import kotlin.Lazy

class ZoomSliderListener(
    private val webSettings: WebSettings,
    private val sliderLazy: Lazy<NiftySlider>
) : (NiftySlider, Int, Boolean) -> Unit {

    override fun invoke(slider: NiftySlider, value: Int, fromUser: Boolean) {
        val currentSlider = sliderLazy.value
        val formattedProgress = "${value}%"

        currentSlider.setThumbText(formattedProgress)

        AppSettings.progressSize = value
        webSettings.textZoom = value
    }
}
