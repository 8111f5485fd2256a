package app.settings

import android.content.Context
import android.view.View
import android.webkit.WebSettings
import android.widget.SeekBar
import android.widget.TextView
import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R

/**
 * The text size panel of the browser menu: a slider from 50% to 200% (steps of 10) that sets the
 * page's text zoom at once.
 */
class TextSizePanel(private val context: Context, private val webSettings: WebSettings) :
    OnBindView<BaseDialog>(R.layout.dialog_text_size) {

    override fun onBind(dialog: BaseDialog?, v: View) {
        val label = v.findViewById<TextView>(R.id.text_size_value)!!
        val slider = v.findViewById<SeekBar>(R.id.text_size_slider)!!
        slider.max = (MAX_ZOOM - MIN_ZOOM) / STEP
        slider.progress = (webSettings.textZoom.coerceIn(MIN_ZOOM, MAX_ZOOM) - MIN_ZOOM) / STEP
        label.text = context.getString(R.string.text_size_percent, webSettings.textZoom)
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val zoom = MIN_ZOOM + progress * STEP
                webSettings.textZoom = zoom
                label.text = context.getString(R.string.text_size_percent, zoom)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    companion object {
        const val MIN_ZOOM = 50
        const val MAX_ZOOM = 200
        const val STEP = 10
    }
}
