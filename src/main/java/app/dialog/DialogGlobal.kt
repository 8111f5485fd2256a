/*
 * Holds the DialogX style every dialog shares and a flag for whether DialogX has been set up.
 */
package app.dialog

import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.interfaces.DialogXStyle

/** The DialogX set-up every dialog of the app shares. */
object DialogGlobal {
    /** The style of every DialogX dialog; kept in DialogX.globalStyle. */
    @JvmStatic
    var instance: DialogXStyle
        get() = DialogX.globalStyle
        set(value) {
            // Writes straight through to DialogX, so no copy of the style is kept here.
            DialogX.globalStyle = value
        }

    /** Set once DialogX is initialised with the app's style. */
    @JvmStatic
    var isInit = false
}
