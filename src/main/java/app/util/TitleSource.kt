package app.util

/** Something that gives a title. */
interface TitleSource {
    val title: String
}
