package app.model

/** One row of a list adapter: the item it shows. */
class ItemEntry(val data: Any?)
