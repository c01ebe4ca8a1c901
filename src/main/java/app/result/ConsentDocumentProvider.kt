/*
 * Suspending contract that yields consent documents wrapped in a DataResult.
 */
package app.result

/** Liefert die Einwilligungsdokumente. */
interface ConsentDocumentProvider {
    suspend fun getConsentDocuments(): DataResult<List<ConsentDocument>>
}
