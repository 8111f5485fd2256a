/*
 * Holds one tag number; equality and the hash both use only the tag.
 */
package app.util

/** The protobuf tag of an encoded field. */
class ProtobufTag(@JvmField val tag: Int) {
    override fun toString(): String = "@Protobuf(tag=$tag)"

    override fun equals(other: Any?): Boolean = other is ProtobufTag && other.tag == tag

    override fun hashCode(): Int = tag
}
