/*
 * Declares generatedComponent again, so implementers must return the component as Any.
 */
package app.component

import dagger.hilt.internal.GeneratedComponentManager

/** Something that holds the app's generated (Hilt) component. */
interface GeneratedComponentOwner : GeneratedComponentManager<Any> {
    override fun generatedComponent(): Any
}
