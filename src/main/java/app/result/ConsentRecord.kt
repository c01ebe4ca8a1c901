/*
 * Holds one user's consent to a document; outside code sees only consentDocumentId and acceptance.
 */
package app.result

class ConsentRecord(
    id: String,
    private val userId: String,
    val consentDocumentId: String,
    private val accepted: Boolean,
    private val upToDate: Boolean,
) : DomainModel(id) {
    fun isAccepted(): Boolean = accepted
}
