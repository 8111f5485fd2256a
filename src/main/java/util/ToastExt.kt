package util

import android.content.Context

/** Shows [content] as a toast, for callers that pass the context. */
fun showToast(context: Context, content: String) = context.showToast(content)
