package app.demoproduct

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSession
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionCreateRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductUserSnapshot
import booking.Appointment
import booking.UserSnapshot
import app.demo.session.DemoProductSessionCreateRequest
import app.extensions.parseIsoDate
import app.extensions.DateTimeUtils
import app.result.Contact
import app.result.DataResult
import app.rental.Equipment
import kotlinx.coroutines.flow.Flow
import app.rental.Rental
import app.result.FetchPolicy
import app.result.LiveResult

/**
 * The request's userId is sent as feUserId, and the start time goes through DateTimeUtils to
 * become a UTC ISO-8601 string.
 */
fun DemoProductSessionCreateRequest.toApiCreateRequest() =
    ApiDemoProductSessionCreateRequestBody(
        demoProductId = demoProductId,
        checkOutTeamMemberId = checkOutTeamMemberId,
        feUserId = userId,
        plannedDuration = plannedDuration,
        startDateTime = DateTimeUtils.toUtcISO8601String(startDateTime),
        note = note,
    )

/**
 * startDateTime is always parsed, while endDateTime stays null when the API sends none; the API
 * note is stored as remark.
 */
fun ApiDemoProductSession.toSession(): Appointment =
    Appointment().apply {
        realmId = this@toSession.id
        demoProductId = this@toSession.demoProductId
        checkOutTeamMemberId = this@toSession.checkOutTeamMemberId
        checkInTeamMemberId = this@toSession.checkInTeamMemberId
        userId = this@toSession.userId
        userSnapshot = this@toSession.userSnapshot.toUserSnapshot()
        plannedDuration = this@toSession.plannedDuration
        startDateTime = this@toSession.startDateTime.parseIsoDate()
        endDateTime = this@toSession.endDateTime?.parseIsoDate()
        remark = this@toSession.note
    }

private fun ApiDemoProductUserSnapshot.toUserSnapshot() =
    UserSnapshot().apply {
        userName = firstName
        userEmail = lastName
    }

/**
 * Reverses the field pairing used in toUserSnapshot, so the first and last names come back in the
 * places they started from.
 */
private fun UserSnapshot.toDomainUserSnapshot() = Rental.UserSnapshot(
    firstName = this.userName,
    lastName = this.userEmail,
)

context(DemoProductDependencies)
fun Appointment.toDomainSession(): Rental {
    // Copied into locals so the LiveResult lambdas capture plain values rather than the
    // Appointment.
    val productId = demoProductId
    val checkOutTeamMemberId = checkOutTeamMemberId
    val checkInTeamMemberId = checkInTeamMemberId
    val userId = userId
    return Rental(
        id = this.id,
        demoProductId = productId,
        demoProduct = LiveResult { fetchPolicy ->
            loadProductDocument(this@DemoProductDependencies, productId, fetchPolicy)
        },
        checkOutTeamMemberId = checkOutTeamMemberId,
        checkOutTeamMember = LiveResult {
            loadTermsOfService(checkOutTeamMemberId, this@DemoProductDependencies, it)
        },
        checkInTeamMemberId = checkInTeamMemberId,
        checkInTeamMember = LiveResult {
            loadPrivacyPolicy(checkInTeamMemberId, this@DemoProductDependencies, it)
        },
        userId = userId,
        user = LiveResult { loadImprint(userId, this@DemoProductDependencies, it) },
        userSnapshot = this.userSnapshot.toDomainUserSnapshot(),
        plannedDuration = this.plannedDuration,
        endDateTime = this.endDateTime,
        startDateTime = this.startDateTime,
        note = this.remark,
    )
}

/**
 * No null check here because productId is a non-null String, so every session can load its
 * product.
 */
private fun loadProductDocument(
    provider: DemoProductDependencies,
    productId: String,
    fetchPolicy: FetchPolicy,
) = provider.demoProductRepository.get().fetchProduct(productId, fetchPolicy)

/**
 * Looks up the check-out team member as a contact; a null id returns a null flow instead of
 * calling the repository.
 */
private fun loadTermsOfService(
    checkOutTeamMemberId: String?,
    provider: DemoProductDependencies,
    it1: FetchPolicy,
): Flow<DataResult<Contact?>>? = if (checkOutTeamMemberId != null) {
    provider.feUserRepository.getById(checkOutTeamMemberId, it1)
} else {
    null
}

/**
 * Same lookup as loadTermsOfService, for the check-in team member id.
 */
private fun loadPrivacyPolicy(
    checkInTeamMemberId: String?,
    provider: DemoProductDependencies,
    it1: FetchPolicy,
): Flow<DataResult<Contact?>>? = if (checkInTeamMemberId != null) {
    provider.feUserRepository.getById(checkInTeamMemberId, it1)
} else {
    null
}

/**
 * Same lookup for the session's user id; a null id again yields no flow.
 */
private fun loadImprint(
    userId: String?,
    provider: DemoProductDependencies,
    it1: FetchPolicy,
): Flow<DataResult<Contact?>>? = if (userId != null) {
    provider.feUserRepository.getById(userId, it1)
} else {
    null
}
