/*
 * Implements the consent service by passing each call straight to the consent repository and
 * returning its Result unchanged. It adds no caching, mapping or error handling of its own. Saving
 * goes through saveConsentStates; the two reads go to getConsentDocuments2 and getUserConsents
 * respectively.
 */
package user.consent

import app.consent.domain.ConsentRepository
import app.consent3.ConsentDocument
import app.consent3.UserConsentDocumentState
import app.geofence.ErrorDescriptor
import app.geofence.Result
import javax.inject.Inject

class UserConsentServiceImpl @Inject constructor(
        private val userConsentRepository: ConsentRepository
) : UserConsentService {

    override suspend fun saveConsents(userConsentDocumentStates: List<UserConsentDocumentState>) : Result<ErrorDescriptor, Unit> {
        return userConsentRepository.saveConsentStates(userConsentDocumentStates)
    }

    override suspend fun getConsentStates() : Result<ErrorDescriptor, List<UserConsentDocumentState>> {
        return userConsentRepository.getConsentDocuments2()
    }

    override suspend fun getConsentDocuments(): Result<ErrorDescriptor, List<ConsentDocument>> {
        return userConsentRepository.getUserConsents()
    }


}
