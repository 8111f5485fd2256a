package app.browser.home

/** The cloud-area dialog's binder: the first-commit AreaDialogItem. */
typealias AreaListBinder = AreaDialogItem
