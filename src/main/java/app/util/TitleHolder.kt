package app.util

/** Something with a title. */
interface TitleHolder {
    val title: String
}
