/*
 * Builds a two-tab pager screen: inflateBinding checks the inflated layout for its required
 * children and builds the binding by hand, initViews attaches a DownloadPagerAdapter and wires
 * both tab labels and page changes to listeners, and setupStatusBar styles the system bars with
 * ImmersionBar. The base class is expected to call inflateBinding before initViews, because
 * initViews reads every view through binding.
 */
package com.telrilix.securebrowser.page.npv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.BaseViewBindingActivity
import app.config.TabClickListener
import app.component.ComponentHolder
import app.databinding.ProxysVpnBinding
import app.download.DownloadPagerAdapter
import app.download.TabPageChangeListener
import androidx.viewbinding.ViewBindings
import com.gyf.immersionbar.ImmersionBar
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.widget.CustomToolbar
import com.telrilix.securebrowser.widget.NoScrollViewPager
import dagger.hilt.android.internal.managers.ActivityComponentManager

class ProxysVpnActivity : BaseViewBindingActivity<ProxysVpnBinding>(), ComponentHolder  {

    /** The proxy settings page is a Hilt fragment: the activity carries its component (as Hilt does). */
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun inflateBinding(inflater: LayoutInflater): ProxysVpnBinding {
        // Inflated with no parent and attachToRoot false, so the layout root itself is returned
        // and becomes the binding root.
        val view = inflater.inflate(2131558665, null, false)
        // Tracks the id of the view being looked up, for the error message
        var missingId = 2131362610
        // Children are checked in a fixed order, and missingId is moved on before each lookup, so
        // a failed lookup falls through holding the id of the first missing view. The toolbar and
        // the view checked next-to-last must exist but are not kept in the binding.
        if (ViewBindings.findChildViewById<CustomToolbar>(view, 2131362610) != null) {
            missingId = 2131362639
            val tabUploaded = ViewBindings.findChildViewById<TextView>(view, 2131362639)
            if (tabUploaded != null) {
                missingId = 2131362684
                val tabReceived = ViewBindings.findChildViewById<TextView>(view, 2131362684)
                if (tabReceived != null) {
                    missingId = 2131362728
                    if (ViewBindings.findChildViewById<View>(view, 2131362728) != null) {
                        missingId = 2131362730
                        val viewPager = ViewBindings.findChildViewById<NoScrollViewPager>(view, 2131362730)
                        if (viewPager != null) {
                            // The cast assumes the layout root is a ConstraintLayout; any other
                            // root type throws ClassCastException here.
                            return ProxysVpnBinding(view as ConstraintLayout, tabUploaded, tabReceived, viewPager)
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns the numeric id into its
        // package:type/name form for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val adapter = DownloadPagerAdapter(this, supportFragmentManager)
        binding.viewPager.adapter = adapter
        // The pager opens on page 0, the same index passed to the tabReceived listener.
        binding.viewPager.currentItem = DEFAULT_VALUE
        binding.viewPager.setScrollable(true)

        binding.tabReceived.setOnClickListener(TabClickListener(this, DEFAULT_VALUE))
        binding.tabUploaded.setOnClickListener(TabClickListener(this, 1))

        binding.viewPager.addOnPageChangeListener(TabPageChangeListener(this, 1))
    }

    override fun setupStatusBar() {
        // The settings below only take effect when init() is called, so it has to stay last in the
        // block.
        ImmersionBar.with(this).apply {
            fitsSystemWindows(true)
            navigationBarColor(R.color.window_background)
            statusBarDarkFont(true)
            init()
        }
    }
}
