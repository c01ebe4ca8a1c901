/*
 * Provides consent documents by passing the call straight to the injected ConsentDocumentSource
 * and returning its result unchanged.
 */
package app.result

import javax.inject.Inject

class ConsentRepositoryImpl @Inject constructor(
    private val consentDocumentRepositoryV2: ConsentDocumentSource
) : ConsentDocumentProvider {

    override suspend fun getConsentDocuments(): DataResult<List<ConsentDocument>> {
        return consentDocumentRepositoryV2.getConsentDocuments()
    }
}
