/*
 * Declares suspend operations that read and save a user's consent for one document.
 */
package app.result

interface ConsentService {
    suspend fun getForDocumentIdForUser(documentId: String, userId: String): DataResult<ConsentRecord?>
    suspend fun saveConsent(documentId: String, userId: String, accepted: Boolean): DataResult<ConsentRecord>
}
