package app.core

import android.content.Context

/** A context, and whether it has been set up for use. */
class ContextHolder(@JvmField val context: Context, @JvmField var initialized: Boolean)
