/*
 * Describes one consent document shown to the user: its display texts, whether it is required, a
 * link to its full text and its category.
 */
package app.consent3

data class ConsentDocument(
    val id: String,
    val required: Boolean,
    val title: String,
    val description: String,
    val checkboxText: String,
    val fulltextUrl: String,
    val type: ConsentType,
) {
    enum class ConsentType {
        UNKNOWN,
        TRACKING,
        TERMS_OF_SERVICE,
        TERMS_OF_SERVICE_EVENT_OR_EVENT_DATE,
        PRODUCT_INDEMNIFICATION_CLAUSE,
    }
}
