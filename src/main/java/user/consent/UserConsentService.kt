/*
 * Contract for consent handling: saving a list of document states, and reading back states or
 * documents. Each is a suspending call returning a Result with an error descriptor.
 */
package user.consent

import app.consent3.ConsentDocument
import app.consent3.UserConsentDocumentState
import app.geofence.ErrorDescriptor
import app.geofence.Result

interface UserConsentService {
    suspend fun saveConsents(userConsentDocumentStates: List<UserConsentDocumentState>) : Result<ErrorDescriptor, Unit>
    suspend fun getConsentStates(): Result<ErrorDescriptor, List<UserConsentDocumentState>>
    suspend fun getConsentDocuments() : Result<ErrorDescriptor, List<ConsentDocument>>
}
