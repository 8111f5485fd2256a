package app.util

/** The protobuf tag of an encoded field. */
class BaseFragment(@JvmField val tag: Int) {
    override fun toString(): String = "@Protobuf(tag=$tag)"

    override fun equals(other: Any?): Boolean = other is BaseFragment && other.tag == tag

    override fun hashCode(): Int = tag
}
