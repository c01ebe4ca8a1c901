/*
 * Converts consent data in both directions. A ConsentState becomes an API create request body, and
 * an ApiConsent becomes a domain ConsentRecord, with each field copied one to one.
 */
package app.fetch

import app.result.ConsentRecord
import app.result.ConsentState
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsent
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsentCreateRequestBody

internal fun ConsentState.toApiCreateRequestBody() = ApiConsentCreateRequestBody(
    consentDocumentId = consentDocumentId,
    state = state
)

internal fun ApiConsent.toConsentDomain() = ConsentRecord(
    id = id,
    consentDocumentId = consentDocumentId,
    userId = userId,
    accepted = accepted,
    upToDate = upToDate
)
