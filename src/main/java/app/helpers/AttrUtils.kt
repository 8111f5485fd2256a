/*
 * Static helpers that map small integer codes to gravity values, alignment flags and alignment
 * names, parse gradient spread and length-unit names into codes, and wrap short hash,
 * string-building and map operations. Each integer mapper accepts only a small range starting at 1
 * and throws NullPointerException for any other code. Both parsers throw IllegalArgumentException
 * for names they do not list.
 */
package app.helpers

import app.build.BuildResult
import app.common.MultiTypeHolder
import app.svg.SvgAttribute
import app.tags.NumberedTag
import app.task.EnumOrdinals
import app.util.ProtobufTag
import java.util.Collections
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1
import org.xml.sax.Attributes

object AttrUtils {

    @JvmStatic
    fun copyValues(): IntArray {
        // Copies the first two ints into a new array, so changes to the result do not reach the
        // array from EnumOrdinals.
        val values = EnumOrdinals.values(2)
        val copy = IntArray(2)
        System.arraycopy(values, 0, copy, 0, 2)
        return copy
    }

    @JvmStatic
    fun matchesGravity(t: Int, r: Int): Boolean {
        // t is first converted by toGravity, then compared with two bit fields of r: the low three
        // bits (mask 7) and bits 4 to 6 (mask 112). With t=2 the target is 3, and r=19 has low
        // bits 3, so it matches. With t=1 the target is 0, so any r with either field empty
        // matches.
        val targetM = toGravity(t)
        return (r and 7) == targetM || (r and 112) == targetM
    }

    @JvmStatic
    fun toGravity(value: Int): Int = when (value) {
        1 -> 0
        2 -> 3
        3 -> 48
        4 -> 5
        5 -> 80
        6 -> 17
        7 -> 1
        8 -> 16
        else -> throw NullPointerException()
    }

    @JvmStatic
    fun isBlockAlign(value: Int): Boolean = when (value) {
        1, 2, 3 -> false
        4, 5 -> true
        else -> throw NullPointerException()
    }

    /**
     * Subtracts b from a, scales by c, then adds d: a=5, b=1, c=2, d=3 gives 11.
     */
    @JvmStatic
    fun scaleOffset(a: Float, b: Float, c: Float, d: Float): Float =
        (a - b) * c + d

    /**
     * Adds c's hash to a and multiplies by b, wrapping on Int overflow: a=0, b=31, c="a" gives
     * 97*31 = 3007.
     */
    @JvmStatic
    fun hashCombine(a: Int, b: Int, c: String): Int =
        (c.hashCode() + a) * b

    /**
     * Boolean.hashCode is 1231 for true and 1237 for false, so a=0, b=31 and true give 38161.
     */
    @JvmStatic
    fun hashBoolean(a: Int, b: Int, c: Boolean): Int =
        (c.hashCode() + a) * b

    /**
     * The attribute's local name must resolve to an SvgAttribute; an unknown name fails the
     * non-null assertion with NullPointerException.
     */
    @JvmStatic
    fun getAttributeOrdinal(attrs: Attributes, index: Int): Int =
        SvgAttribute.fromName(attrs.getLocalName(index))!!.ordinal

    /**
     * The tag is registered with the holder before buildResult runs, so the build happens with the
     * new provider in place.
     */
    @JvmStatic
    fun attachAndGet(value: Int, holder: MultiTypeHolder): BuildResult {
        holder.putProvider(ProtobufTag(value))
        return holder.buildResult()
    }

    @JvmStatic
    fun createFromMap(map: HashMap<Any?, Any?>, value: Int): ProtobufTag {
        val copy = HashMap<Any?, Any?>(map)
        Collections.unmodifiableMap(copy)
        return ProtobufTag(value)
    }

    @JvmStatic
    fun createFromMapAlt(map: HashMap<Any?, Any?>, value: Int): NumberedTag {
        val copy = HashMap<Any?, Any?>(map)
        Collections.unmodifiableMap(copy)
        return NumberedTag(value)
    }

    /**
     * Throws NullPointerException when a is null, so it never actually returns null.
     */
    @JvmStatic
    fun addFloat(a: Float?, b: Float): Float? = a!! + b

    /**
     * c is appended before b: prefix "x=", c=1, separator ",", b=2 gives "x=1,2".
     */
    @JvmStatic
    fun joinWithValues(prefix: String, c: Int, b: Int, separator: String): String =
        StringBuilder(prefix).append(c).append(separator).append(b).toString()

    @JvmStatic
    fun concatStrings(a: String, b: String): String =
        StringBuilder(a).append(b).toString()

    @JvmStatic
    fun concatThree(a: String, b: String, c: String): String =
        a + b + c

    @JvmStatic
    fun buildIntString(a: Int, prefix: String, suffix: String): StringBuilder =
        StringBuilder(prefix).append(a).append(suffix)

    @JvmStatic
    fun newBuilder(s: String): StringBuilder =
        StringBuilder().append(s)

    @JvmStatic
    fun singletonMap(type: Class<*>, value: ProtobufTag): HashMap<Class<*>, ProtobufTag> {
        val map = HashMap<Class<*>, ProtobufTag>()
        map[type] = value
        return map
    }

    @JvmStatic
    fun singletonMapAlt(type: Class<*>, value: NumberedTag): HashMap<Class<*>, NumberedTag> {
        val map = HashMap<Class<*>, NumberedTag>()
        map[type] = value
        return map
    }

    @JvmStatic
    fun toUnmodifiableMap(map: HashMap<Any?, Any?>): Map<Any?, Any?> {
        val copy = HashMap<Any?, Any?>(map)
        return Collections.unmodifiableMap(copy)
    }

    @JvmStatic
    fun mutablePropertyOf(cls: Class<*>, getterName: String, methodName: String, flags: Int): KMutableProperty1<*, *> =
        Reflection.mutableProperty1(MutablePropertyReference1Impl(cls, getterName, methodName, flags))

    /**
     * Existing keys are overwritten; if keyA equals keyB, the stored value is b.
     */
    @JvmStatic
    fun putPair(a: Int, map: HashMap<Any?, Any?>, keyA: String, b: Int, keyB: String) {
        map[keyA] = a
        map[keyB] = b
    }

    @JvmStatic
    fun copyUnmodifiable(map: HashMap<Any?, Any?>) {
        val copy = HashMap<Any?, Any?>(map)
        Collections.unmodifiableMap(copy)
    }

    @JvmStatic
    fun concatThreeBuilder(a: String, b: String, c: String): String =
        StringBuilder(a).append(b).append(c).toString()

    /**
     * Accepts codes 1 to 9, while toGravity stops at 8 and throws for 9.
     */
    @JvmStatic
    fun toAlignName(value: Int): String = when (value) {
        1 -> "NONE"
        2 -> "LEFT"
        3 -> "TOP"
        4 -> "RIGHT"
        5 -> "BOTTOM"
        6 -> "BASELINE"
        7 -> "CENTER"
        8 -> "CENTER_X"
        9 -> "CENTER_Y"
        else -> throw NullPointerException()
    }

    @JvmStatic
    fun parseSpreadMethod(s: String?): Int {
        // Matching is exact and case-sensitive: "reflect" gives 2, "Reflect" throws
        // IllegalArgumentException, and null throws NullPointerException.
        if (s == null) throw NullPointerException("Name is null")
        return when {
            s.equals("pad") -> 1
            s.equals("reflect") -> 2
            s.equals("repeat") -> 3
            else -> throw IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.GradientSpread.$s")
        }
    }

    @JvmStatic
    fun parseUnit(s: String?): Int {
        if (s == null) throw NullPointerException("Name is null")
        // Percentages must be spelled "percent"; any other spelling throws
        // IllegalArgumentException. For example, "pt" gives 7.
        return when {
            s.equals("px") -> 1
            s.equals("em") -> 2
            s.equals("ex") -> 3
            s.equals("in") -> 4
            s.equals("cm") -> 5
            s.equals("mm") -> 6
            s.equals("pt") -> 7
            s.equals("pc") -> 8
            s.equals("percent") -> 9
            else -> throw IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.Unit.$s")
        }
    }
}
