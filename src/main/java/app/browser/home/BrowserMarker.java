/*
 * Declares an empty interface with no members and no behavior of its own.
 */
package app.browser.home;

public interface BrowserMarker {}
