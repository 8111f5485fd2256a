package app.drawable

import android.widget.ImageView

/** One image load: what to load (data) into which view (target); animate allows a fade-in. */
class LoadRequest {
    var data: Any? = null
    var target: ImageView? = null
    var animate: Boolean = true
}
