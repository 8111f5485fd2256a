package app.ui

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

/**
 * The lifecycle callback of the page info dialog. It adds no steps to DialogX's own show and
 * dismiss handling; setting it replaces a callback left from an earlier use of the builder.
 */
class DialogOptions : DialogLifecycleCallback<CustomDialog>()
