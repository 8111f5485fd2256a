package util

import collection.ItemList

// Iterates the items of an [ItemList] by index.
class ReadOnlyListIterator(private val list: ItemList) : Iterator<Any> {
    /**
     * The range is fixed from the size at creation; later size changes are not seen.
     */
    private val indices = (0 until list.items.size).iterator()
    override fun hasNext() = indices.hasNext()
    override fun next(): Any = list[indices.nextInt()]
}
