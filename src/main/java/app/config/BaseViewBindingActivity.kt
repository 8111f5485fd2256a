/*
 * Maps the base activity's two hooks onto its own. initStatusBar calls setupStatusBar, which does
 * nothing unless overridden, and onCreateContent calls initViews with the saved state.
 */
package app.config

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.update.BaseDownloadActivity

/**
 * A download-capable screen whose content is a view binding: initViews fills it and
 * setupStatusBar styles the bars.
 */
abstract class BaseViewBindingActivity<VB : ViewBinding> : BaseDownloadActivity<VB>() {

    abstract fun initViews(savedInstanceState: Bundle?)

    open fun setupStatusBar() {}

    override fun initStatusBar() {
        setupStatusBar()
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        initViews(savedInstanceState)
    }
}
