/*
 * Defines the contract for reading consent documents and per-user consent states and for saving
 * states. Every method suspends and returns a Result typed with ErrorDescriptor alongside the
 * value.
 */
package app.consent.domain

import app.consent3.ConsentDocument
import app.consent3.UserConsentDocumentState
import app.geofence.ErrorDescriptor
import app.geofence.Result

interface ConsentRepository {/********************** Consent Methods  *************************/
    suspend fun getUserConsents(): Result<ErrorDescriptor, List<ConsentDocument>>

    suspend fun saveConsentStates(
        userConsentDocumentStates: List<UserConsentDocumentState>
    ): Result<ErrorDescriptor, Unit>

    /**
     * Returns UserConsentDocumentState values, the same type that saveConsentStates accepts.
     */
    suspend fun getConsentDocuments2(): Result<
            ErrorDescriptor,
            List<UserConsentDocumentState>>
}
