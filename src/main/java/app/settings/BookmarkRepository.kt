package app.settings

/**
 * The bookmark screen under the name its background tasks use: it saves a list of bookmarks into
 * a folder (saveBookmarks) and reloads them all (loadAllBookmarks).
 */
typealias BookmarkRepository = BookmarkFragment
