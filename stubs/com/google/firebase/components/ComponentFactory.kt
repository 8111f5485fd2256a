// Stand-in for Firebase components (com.google.firebase.components), not the library itself:
// written for this project, which has no Firebase. It holds only the factory types that
// app.util2.AppHooks implements.
package com.google.firebase.components

/** Builds a component from the other components of the container. */
fun interface ComponentFactory<T> {
    fun create(container: ComponentContainer): T
}

/** Hands out the components registered under a type. */
interface ComponentContainer {
    fun <T> get(anInterface: Class<T>): T?
}
