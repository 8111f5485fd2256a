/*
 * Maps the SVG attribute names the parser reads to constants, matched by exact local name. A name
 * with different case or with extra text finds no constant.
 */
package app.svg

/** The SVG attributes that are read, by their local name in the document. */
enum class SvgAttribute(val attributeName: String) {
    ID("id"),
    CLASS("class"),
    STYLE("style"),
    X("x"),
    Y("y"),
    WIDTH("width"),
    HEIGHT("height"),
    /**
     * Matching keeps the camel case, so "viewBox" is found and "viewbox" is not.
     */
    VIEW_BOX("viewBox"),
    D("d"),
    FILL("fill"),
    FILL_OPACITY("fill-opacity"),
    FILL_RULE("fill-rule"),
    STROKE("stroke"),
    STROKE_WIDTH("stroke-width"),
    STROKE_OPACITY("stroke-opacity"),
    STROKE_LINECAP("stroke-linecap"),
    STROKE_LINEJOIN("stroke-linejoin"),
    OPACITY("opacity"),
    TRANSFORM("transform"),
    CX("cx"),
    CY("cy"),
    R("r"),
    RX("rx"),
    RY("ry"),
    X1("x1"),
    Y1("y1"),
    X2("x2"),
    Y2("y2"),
    POINTS("points"),
    /**
     * Only the bare local name "href" matches.
     */
    HREF("href"),
    OFFSET("offset"),
    STOP_COLOR("stop-color"),
    STOP_OPACITY("stop-opacity"),
    GRADIENT_UNITS("gradientUnits"),
    GRADIENT_TRANSFORM("gradientTransform"),
    PRESERVE_ASPECT_RATIO("preserveAspectRatio"),
    DISPLAY("display"),
    VISIBILITY("visibility");

    /**
     * fromName compares every constant's name in order: "stroke-width" gives STROKE_WIDTH, while
     * "foo" or null gives null.
     */
    companion object {
        /** The attribute with this local name; null for a name that is not listed. */
        @JvmStatic
        fun fromName(name: String?): SvgAttribute? = values().firstOrNull { it.attributeName == name }
    }
}
