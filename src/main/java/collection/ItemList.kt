package collection

/** A read-only list of items, read by index. */
class ItemList(@JvmField val items: List<Any>) {
    operator fun get(index: Int): Any = items[index]
}
