package animation

/** A view that runs the show/hide animation of an editor. */
interface AnimationHost
