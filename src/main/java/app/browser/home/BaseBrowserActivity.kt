package app.browser.home

/** The browser screen's base as the home tasks name it. */
typealias BaseBrowserActivity = AbstractBrowserHome
