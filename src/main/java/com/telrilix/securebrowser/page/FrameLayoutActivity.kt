/*
 * Hosts a single screen chosen by a type string from the FragmentParams intent extra.
 * onCreateContent builds the matching fragment with its arguments and keeps it as
 * currentShowedFragment. It then styles the status and navigation bars and puts the fragment into
 * the container. getToolbar reads that fragment, and back presses go to the fragments before the
 * default handling.
 */
package com.telrilix.securebrowser.page

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import app.backpress.BackPressHandler
import app.browser.startup.BaseFragmentActivity
import app.search.suggest.SearchFragment
import app.settings.AboutFragment
import app.settings.AdBlockSettingsFragment
import app.settings.AllowlistSettingsFragment
import app.settings.BookmarkFragment
import app.settings.CategoryListFragment
import app.settings.HistoryFragment
import app.settings.ProxySettingsFragment
import app.settings.SubscriptionsFragment
import app.settings.WebViewFragment
import app.update.BaseToolbarFragment
import app.update.BaseViewFragment
import app.settings.ToolbarActivity
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.FragmentParams

open class FrameLayoutActivity : BaseFragmentActivity(), ToolbarActivity {

    var paramTitle: String? = null
    /**
     * Set only when a known type arrives, so getToolbar must not run before then.
     */
    lateinit var currentShowedFragment: BaseViewFragment

    /** The toolbar of the shown fragment, when it is a toolbar screen. */
    override fun getToolbar(): View? =
        (currentShowedFragment as? BaseToolbarFragment<*>)?.getBaseToolbarBinding()?.toolbar

    override fun getLayoutId(): Int = R.layout.activity_fragment

    override fun onCreateContent(savedInstanceState: Bundle?) {
        val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("fragment_params", FragmentParams::class.java) as Parcelable?
        } else {
            intent.getParcelableExtra<Parcelable>("fragment_params") as? FragmentParams
        }
        // Missing params leave the container empty without closing the screen.
        val fragmentParams = parcelable as FragmentParams?
        fragmentParams ?: return

        paramTitle = fragmentParams.getParamTitle()

        // History and bookmark screens get the title under arg_type. Web view and search screens
        // get the URL and the title under argument_url and argument_text, and the rest take no
        // arguments. An unknown type closes the screen before anything is shown.
        val fragment = when (fragmentParams.getFragmentType()) {
            "HistoryFragment" -> HistoryFragment().apply { arguments = Bundle().apply { putString("arg_type", paramTitle) } }
            "UrlWebviewFragment" -> WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("argument_url", fragmentParams.getParamUrl())
                    putString("argument_text", paramTitle)
                }
            }
            "BookMarkFragment" -> BookmarkFragment().apply { arguments = Bundle().apply { putString("arg_type", paramTitle) } }
            "AdBlockRuleListFragment" -> SubscriptionsFragment()
            "SearchFragment" -> SearchFragment().apply {
                arguments = Bundle().apply {
                    putString("argument_url", fragmentParams.getParamUrl())
                    putString("argument_text", paramTitle)
                }
            }
            "AdBlockWhiteListSettingFragment" -> AllowlistSettingsFragment()
            "AboutUsFragment" -> AboutFragment()
            "SettingFragment" -> CategoryListFragment()
            "ProxySetFragment" -> ProxySettingsFragment()
            "AdBlockSettingFragment" -> AdBlockSettingsFragment()
            else -> { finish(); return }
        }

        // Each fragment built above must be a BaseViewFragment, or this cast throws a
        // ClassCastException.
        currentShowedFragment = fragment as BaseViewFragment

        // Configurações visuais da Barra de Status
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            statusBarColor(R.color.mask)
            // getSpecialNavBarColor picks the page background end color instead of mask for the
            // navigation bar.
            navigationBarColor(if (fragmentParams.getSpecialNavBarColor()) R.color.global_page_bg_end_color else R.color.mask)
            init()
        }

        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container.
        transaction.replace(R.id.fragmentContain, currentShowedFragment, null)
        transaction.commit()
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Itera pelos fragmentos para ver quem consome o botão de voltar primeiro
        for (fragment in supportFragmentManager.fragments.asReversed()) {
            if (fragment is BackPressHandler && fragment.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onContentReady() {}
}
