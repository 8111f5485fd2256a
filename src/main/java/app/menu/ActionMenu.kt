package app.menu

/** The menu of an action mode. */
class ActionMenu : MenuBuilder()
