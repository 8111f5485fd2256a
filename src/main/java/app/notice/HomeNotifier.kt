package app.notice

/**
 * The notice the home page has pending, shown once the page is ready. The screen holds at most
 * one; it is null while there is none.
 */
class HomeNotifier(val title: String, val content: String)
