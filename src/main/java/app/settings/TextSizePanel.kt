package app.settings

import android.content.Context
import android.view.View
import android.webkit.WebSettings
import app.browser.home.ZoomSliderListener
import com.litao.slider.NiftySlider
import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R

/**
 * The text size panel of the browser menu: a slider from 50% to 200% (steps of 10) that sets the
 * page's text zoom at once and keeps it for new pages.
 */
class TextSizePanel(private val context: Context, private val webSettings: WebSettings) :
    OnBindView<BaseDialog>(R.layout.dialog_text_size) {

    override fun onBind(dialog: BaseDialog?, v: View) {
        val slider = v.findViewById<NiftySlider>(R.id.text_size_slider)!!
        slider.valueFrom = MIN_ZOOM.toFloat()
        slider.valueTo = MAX_ZOOM.toFloat()
        slider.stepSize = STEP.toFloat()
        slider.setValue(webSettings.textZoom.coerceIn(MIN_ZOOM, MAX_ZOOM).toFloat())
        slider.setThumbText("${webSettings.textZoom}%")
        // Each change is shown on the thumb, applied to the page and kept as the text zoom setting.
        slider.setOnIntValueChangeListener(ZoomSliderListener(webSettings, lazyOf(slider)))
    }

    companion object {
        const val MIN_ZOOM = 50
        const val MAX_ZOOM = 200
        const val STEP = 10
    }
}
