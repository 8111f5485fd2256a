package app.text

import android.widget.TextView

/** Binds text handling to [textView]. */
class TextViewBinder(@JvmField val textView: TextView)
