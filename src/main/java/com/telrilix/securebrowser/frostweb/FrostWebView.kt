package com.telrilix.securebrowser.frostweb

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of a browser tab, inflated from the tab layout.
 */
class FrostWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs)
