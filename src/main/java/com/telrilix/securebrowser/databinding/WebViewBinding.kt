/*
 * View binding for a layout whose root is itself the WebView. inflate builds the view and hands it
 * to bind, which casts the root, so root and webView are the same object.
 */
package com.telrilix.securebrowser.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.viewbinding.ViewBindings
import app.update.Binding
import com.telrilix.securebrowser.R

/**
 * Hand-written view binding for layout/web_view.xml.
 */
class WebViewBinding(
    private val rootView: WebView,
    @JvmField val webView: WebView
) : Binding {

    override fun getRoot(): WebView = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): WebViewBinding {
            // The view is inflated detached and added by hand when attachToParent is true; with a
            // null parent nothing is attached.
            val root = inflater.inflate(R.layout.web_view, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): WebViewBinding {
            var id = 0
            run {
                // A root that is not a WebView throws ClassCastException here.
                val webView = rootView as WebView
                return WebViewBinding(rootView as WebView, webView)
            }
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
    }
}
