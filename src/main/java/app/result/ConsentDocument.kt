package app.result

/**
 * The id goes to DomainModel rather than being held as a property here.
 */
class ConsentDocument(
    id: String,
    val title: String,
    val description: String,
    val checkboxText: String,
    val fullTextUrl: String,
    val hasPrivacyImplications: Boolean,
    val type: ConsentType,
) : DomainModel(id) {
    enum class ConsentType {
        UNKNOWN,
        TRACKING,
        TERMS_OF_SERVICE,
        TERMS_OF_SERVICE_EVENT_OR_EVENT_DATE,
        PRODUCT_INDEMNIFICATION_CLAUSE
    }
}
