/*
 * Declares the same suspending call as ConsentDocumentProvider, returning a DataResult.
 */
package app.result

/** Liefert die Einwilligungsdokumente. */
interface ConsentDocumentSource {
    suspend fun getConsentDocuments(): DataResult<List<ConsentDocument>>
}
