package app.widget

/** Something that gives menus their callbacks. */
interface MenuCallbackSource
