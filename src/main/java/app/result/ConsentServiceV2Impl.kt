/*
 * Implements ConsentService on a UserDataSource. Reads scan the user's items, and saves send
 * documentId and accepted as a ConsentState profile update.
 */
package app.result

import javax.inject.Inject

class ConsentServiceV2Impl @Inject constructor(private val consentRepositoryV2: UserDataSource) : ConsentService {
    /**
     * The first item whose consentDocumentId equals documentId is returned. A null list or no
     * match yields a null record.
     */
    override suspend fun getForDocumentIdForUser(documentId: String, userId: String): DataResult<ConsentRecord?> =
        consentRepositoryV2.getUserItems(userId).mapWithDefaults { _, items ->
            items?.firstOrNull { it.consentDocumentId == documentId }
        }

    override suspend fun saveConsent(
        documentId: String,
        userId: String,
        accepted: Boolean
    ): DataResult<ConsentRecord> =
        consentRepositoryV2.updateUserProfile(userId, ConsentState(documentId, accepted))

}
