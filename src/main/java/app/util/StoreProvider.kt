package app.util

import com.telrilix.securebrowser.ppa.AndroidApplication

/** The app's VPN connection holder. */
fun AndroidApplication.Companion.getStoreProvider(): AppProvider = AppProvider
