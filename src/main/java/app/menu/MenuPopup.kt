/*
 * Gives the handlers of menu items the browser activity to act on and the action that dismisses
 * the menu.
 */
package app.menu

import com.telrilix.securebrowser.frostweb.BrowserActivity

/**
 * The browser's bottom menu: the activity its items act on and what closes the menu once an item
 * has run.
 */
interface MenuPopup {
    val activity: BrowserActivity
    val onDismiss: () -> Any?
}
