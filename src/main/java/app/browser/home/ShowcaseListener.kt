/*
 * Runs when the showcase view appears: it recolours the status and navigation bars through
 * ImmersionBar using the activity's theme color value, then wires the view with id 2131362215 to a
 * FancyShowClickListener. Kind 0 passes action 1 to that listener and any other kind passes 2;
 * apart from that the two branches are identical.
 */
package app.browser.home

import android.view.View
import app.showcase.listener.OnShowListener
import com.gyf.immersionbar.ImmersionBar

class ShowcaseListener(
    val activity: AbstractBrowserHome,
    val kind: Int
) : OnShowListener {
    override fun onShown(view: View) {
        when (kind) {
            0 -> {
                val bar: ImmersionBar = ImmersionBar.with(activity)
                val colorRes = activity.themeColorRes
                bar.statusBarColor(colorRes.value.toInt())
                bar.navigationBarColor(colorRes.value.toInt())
                // init applies the bar colors set above; until it runs, those calls only configure
                // the builder.
                bar.init()
                view.findViewById<View>(2131362215)!!.setOnClickListener(FancyShowClickListener(activity, 1))
            }

            else -> {
                val bar: ImmersionBar = ImmersionBar.with(activity)
                val colorRes = activity.themeColorRes
                bar.statusBarColor(colorRes.value.toInt())
                bar.navigationBarColor(colorRes.value.toInt())
                bar.init()
                view.findViewById<View>(2131362215)!!.setOnClickListener(
                    FancyShowClickListener(
                        activity,
                        2
                    )
                )
            }
        }
    }
}
