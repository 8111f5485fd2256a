package app.component

import dagger.hilt.internal.GeneratedComponentManager

/**
 * Holds a generated Hilt component, as Hilt's generated bases do; Hilt's entry point look-ups
 * find the component through it.
 */
interface ComponentHolder : GeneratedComponentManager<Any>
