/*
 * A no-argument function object that makes a new NavDataLoader for the host on each call and
 * returns its rows.
 */
package app.browser.home

import com.telrilix.securebrowser.model.newhome.NewHomeDataBean

/** Reads the rows of the home site grid from the stored nav data (see NavDataLoader). */
class LoadHomeRowsLambda(private val host: AbstractBrowserHome) : () -> ArrayList<NewHomeDataBean> {
    override fun invoke(): ArrayList<NewHomeDataBean> = NavDataLoader(host).load()
}
