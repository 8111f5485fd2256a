package app.component

/** Something that holds the app's generated (Hilt) component. */
interface GeneratedComponentOwner {
    fun generatedComponent(): Any
}
