package app.demoproduct

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSession
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionCreateRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductUserSnapshot
import booking.Appointment
import app.booking.UserSnapshot
import app.demo.session.DemoProductSessionCreateRequest
import app.extensions.parseIsoDate
import app.extensions.toUtcISO8601String
import app.flow.Flow2
import app.rental.Rental
import app.result.FetchPolicy
import app.result.LiveResult

/**
 * The start time is sent as a UTC ISO-8601 string.
 */
fun DemoProductSessionCreateRequest.toApiCreateRequest() =
    ApiDemoProductSessionCreateRequestBody(
        demoProductId = demoProductId,
        checkOutTeamMemberId = checkOutTeamMemberId,
        userId = userId,
        plannedDuration = plannedDuration,
        startDateTime = toUtcISO8601String(startDateTime),
        note = note,
    )

fun ApiDemoProductSession.toSession(): Appointment =
    Appointment().apply {
        realmId = this@toSession.id
        demoProductId = this@toSession.demoProductId
        checkOutTeamMemberId = this@toSession.checkOutTeamMemberId
        checkInTeamMemberId = this@toSession.checkInTeamMemberId
        userId = this@toSession.userId
        userSnapshot = this@toSession.userSnapshot.toUserSnapshot()
        plannedDuration = this@toSession.plannedDuration
        // The start time must be present. The end time stays null when the API gives none.
        startDateTime = this@toSession.startDateTime.parseIsoDate()
        endDateTime = this@toSession.endDateTime?.parseIsoDate()
        remark = this@toSession.note
    }

private fun ApiDemoProductUserSnapshot.toUserSnapshot() =
    UserSnapshot().apply {
        userName = firstName
        userEmail = lastName
    }

private fun UserSnapshot.toDomainUserSnapshot() = Rental.UserSnapshot(
    userName = this.userName,
    userEmail = this.userEmail,
)

context(DemoProductDependencies)
/**
 * These are copied to locals so each loader lambda captures the id as it was at mapping time, not
 * a later value on the record.
 */
fun Appointment.toDomainSession(): Rental {
    val productId = demoProductId
    val checkOutTeamMemberId = checkOutTeamMemberId
    val checkInTeamMemberId = checkInTeamMemberId
    val userId = userId
    // Each id sits beside its lazy document, so callers can read ids without triggering a fetch.
    return Rental(
        id = this.id,
        productId = productId,
        productDocument = LiveResult { fetchPolicy ->
            loadProductDocument(this@DemoProductDependencies, productId, fetchPolicy)
        },
        checkOutTeamMemberId = checkOutTeamMemberId,
        checkOutTeamMemberDocument = LiveResult {
            // Both team member documents and the user document resolve through
            // feUserRepository.getById. A null id gives null instead of a lookup.
            loadTermsOfService(checkOutTeamMemberId, this@DemoProductDependencies, it)
        },
        checkInTeamMemberId = checkInTeamMemberId,
        checkInTeamMemberDocument = LiveResult {
            loadPrivacyPolicy(checkInTeamMemberId, this@DemoProductDependencies, it)
        },
        userId = userId,
        userDocument = LiveResult { loadImprint(userId, this@DemoProductDependencies, it) },
        userSnapshot = this.userSnapshot.toDomainUserSnapshot(),
        endDateTime = this.endDateTime,
        startDateTime = this.startDateTime,
        remark = this.remark,
        sortOrder = this.sortOrder,
    )
}

/**
 * productId is non-null here, so this always issues a fetch.
 */
private fun loadProductDocument(
    provider: DemoProductDependencies,
    productId: String,
    fetchPolicy: FetchPolicy,
) = provider.demoProductRepository.get().fetchProduct(productId, fetchPolicy)

private fun loadTermsOfService(
    checkOutTeamMemberId: String?,
    provider: DemoProductDependencies,
    it1: FetchPolicy,
): Flow2<*>? = if (checkOutTeamMemberId != null) {
    provider.feUserRepository.getById(checkOutTeamMemberId, it1)
} else {
    null
}

private fun loadPrivacyPolicy(
    checkInTeamMemberId: String?,
    provider: DemoProductDependencies,
    it1: FetchPolicy,
): Flow2<*>? = if (checkInTeamMemberId != null) {
    provider.feUserRepository.getById(checkInTeamMemberId, it1)
} else {
    null
}

private fun loadImprint(
    userId: String?,
    provider: DemoProductDependencies,
    it1: FetchPolicy,
): Flow2<*>? = if (userId != null) {
    provider.feUserRepository.getById(userId, it1)
} else {
    null
}
