/*
 * Reads and writes a user's consent document states, and fetches the consent documents, through
 * UserConsentApi, passing deviceData.jwt on every request. Each method runs its body inside
 * safeApiCall, which returns a Result typed with ErrorDescriptor, and checks first that
 * AppDeviceData was injected.
 */
package app.consent

import app.consent.domain.ConsentRepository
import app.consent3.ConsentDocument
import app.consent3.UserConsentDocumentState
import app.geofence.ErrorDescriptor
import app.geofence.Result
import de.elmenex.messeapp.core.data.userconsent.model.UserConsentApi
import de.elmenex.messeapp.core.data.userconsent.model.UserConsentDocumentStateJson
import de.elmenex.messeapp.core.data.userconsent.model.UserConsentDocumentsStateRequest
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceData
import solrarix.mapper.safeApiCall
import java.util.Locale
import javax.inject.Inject

class UserConsentRepositoryImpl @Inject constructor(
    private val deviceData: AppDeviceData?,
    private val userConsentApi: UserConsentApi,
) : ConsentRepository {

    override suspend fun saveConsentStates(documentStates: List<UserConsentDocumentState>): Result<ErrorDescriptor, Unit> = safeApiCall {
        // check throws IllegalStateException before any request when deviceData is null, and
        // smart-casts deviceData so that jwt can be read below; the other two methods use the same
        // guard.
        check(deviceData != null) { "no app device login data found" }
        val request = UserConsentDocumentsStateRequest(
            documentStates.map { it.toJson() }
        )
        userConsentApi.setUserConsentDocumentsState(deviceData.jwt, request)
    }

    override suspend fun getConsentDocuments2(): Result<ErrorDescriptor, List<UserConsentDocumentState>> = safeApiCall {
        check(deviceData != null) { "no app device login data found" }
        val response = userConsentApi.getUserConsentDocumentsState(deviceData.jwt)
        response.consents.map { entry -> entry.toDomain() }
    }

    override suspend fun getUserConsents(): Result<ErrorDescriptor, List<ConsentDocument>> = safeApiCall {
        check(deviceData != null) { "no app device login data found" }
        // Only the language code of the default locale is sent, e.g. Locale.GERMANY gives "de".
        val language = Locale.getDefault().language
        userConsentApi.getConsentDocuments(deviceData.jwt, language).consentDocuments.map { it.toDomain() }
    }

    /**
     * The request body carries only the id and consentState of each domain state.
     */
    private fun UserConsentDocumentState.toJson() = UserConsentDocumentStateJson(
        id = id,
        consentState = consentState
    )
}
