/*
 * Passes both arguments on unchanged, so the order is exactly that of the wrapped comparator.
 */
package app.compare

/**
 * Passes a comparison on to [comparator], typed for the list it sorts; [kind] tells the call site
 * (2 the marquee websites, 3 the websites of a mode).
 */
class ComparatorAdapter<T>(private val comparator: Comparator<Any?>, private val kind: Int) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare(a, b)
}
