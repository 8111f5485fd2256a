package app.browser.startup

import app.ui.BaseActivity

/**
 * Base of the screens that host one fragment in their layout.
 */
abstract class BaseFragmentActivity : BaseActivity()
