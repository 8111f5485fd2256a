package app.browser.home

/** The cloud-area dialog's binder ([AreaDialogItem]). */
typealias AreaListBinder = AreaDialogItem
