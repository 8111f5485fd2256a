/*
 * Names a solver variable and keeps one weight for each strength, indexed 0 to 8.
 */
package app.solver

/** A variable of a layout solver with its weights in nine strengths. */
class LinearVariable(@JvmField val name: String) {
    @JvmField val weights = FloatArray(9)

    override fun toString(): String = name
}
