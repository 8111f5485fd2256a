/*
 * Looks up the text_size_slider view under root every time it is invoked, so a caller wanting a
 * single lookup must keep the result.
 */
package app.startup.ui

import android.view.View
import com.litao.slider.NiftySlider
import com.telrilix.securebrowser.R

/** Finds the slider of a dialog's view [root] when first needed (kind 5: the text zoom slider). */
class SliderLazy(private val root: View, private val kind: Int) : () -> NiftySlider {
    override fun invoke(): NiftySlider = root.findViewById(R.id.text_size_slider)
}
