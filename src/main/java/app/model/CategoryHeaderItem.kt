package app.model

// The header height is fixed at 24 dp, so it is only part of the hash and the text form
data class CategoryHeaderItem(val title: String, val background: Int) {
    /**
     * Equal items still hash equally, because the generated equals compares only title and
     * background.
     */
    override fun hashCode(): Int = (title.hashCode() * 31 + 24.hashCode()) * 31 + background.hashCode()

    override fun toString(): String = "CategoryHeaderItem(title=$title, height=24, background=$background)"
}
