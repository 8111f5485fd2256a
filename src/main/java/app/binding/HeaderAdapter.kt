package app.binding

import app.adapter.ItemDelegate

/** The date header rows of the offline page list. */
class HeaderAdapter : ItemDelegate by HeaderDelegate(1)
