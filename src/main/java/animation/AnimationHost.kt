package animation

/** The owner of a show/hide animation. */
interface AnimationHost
