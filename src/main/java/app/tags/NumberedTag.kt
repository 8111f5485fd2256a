/*
 * Wraps a field number with value equality, so tags with the same number are equal and hash alike.
 */
package app.tags

/** A numbered field tag of an encoded message (the field's number in the message). */
class NumberedTag(@JvmField val tag: Int) {
    override fun toString(): String = "@Tag(number=$tag)"

    override fun equals(other: Any?): Boolean = other is NumberedTag && other.tag == tag

    override fun hashCode(): Int = tag
}
