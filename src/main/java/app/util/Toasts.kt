package app.util

import android.content.Context
import util.showToast as showToastIn

/** Shows [message] as a toast (the app's toast, see util.showToast). */
fun showToast(context: Context, message: String) = context.showToastIn(message)
