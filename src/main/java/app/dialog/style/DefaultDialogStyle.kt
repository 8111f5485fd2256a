package app.dialog.style

import com.kongzue.dialogx.style.MaterialStyle

/** The app's DialogX style: DialogX's Material look. */
open class DefaultDialogStyle : MaterialStyle()
