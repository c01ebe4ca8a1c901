package app.demoproduct

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import io.realm.RealmList
import booking.BookingRecord
import booking.BookingStatus
import app.rental.Rental
import app.result.DataResult
import kotlinx.coroutines.flow.Flow
import app.rental.Equipment
import app.rental.DemoProductStatus
import app.result.FetchPolicy
import app.result.LazyLoader
import app.result.LiveResult

context(DemoProductSessionProvider)
fun ApiDemoProduct.fromApi(): BookingRecord =
    BookingRecord().apply {
        realmId = this@fromApi.id
        name = this@fromApi.name
        statusName = this@fromApi.status
        serialNumber = this@fromApi.serialNumber
        productId = this@fromApi.productId
        currentSessionId = this@fromApi.currentSessionId
        note = this@fromApi.note
        active = this@fromApi.active
        sessionIds = RealmList(*demoProductSessions.map { it.id }.toTypedArray())
    }

context(DemoProductSessionProvider)
fun BookingRecord.toDomain(): Equipment {
    // Read into locals so the loader lambdas capture these ids and a copied list rather than the
    // record itself.
    val productId = this.productId
    val currentExhibitorId = this.currentSessionId
    val exhibitorIds = this.sessionIds.toList()
    return Equipment(
        id = this.id,
        name = this.name,
        status = getStatus().toDomainStatus(),
        serialNumber = this.serialNumber,
        product = LazyLoader { productRepository.getProduct(productId) },
        currentSessionId = currentExhibitorId,
        currentSession = LiveResult { loadDocument(currentExhibitorId, this@DemoProductSessionProvider, it) },
        note = this.note,
        isActive = this.active,
        sessions = LiveResult { loadDocuments(this@DemoProductSessionProvider, exhibitorIds, it) },
    )
}

/**
 * The when has no else branch, so it must stay exhaustive and any new BookingStatus case needs a
 * branch here; Unknown keeps its raw value.
 */
private fun BookingStatus.toDomainStatus(): DemoProductStatus = when (this) {
    BookingStatus.Available -> DemoProductStatus.Available
    BookingStatus.CheckedOut -> DemoProductStatus.CheckedOut
    BookingStatus.OutOfOrder -> DemoProductStatus.OutOfOrder
    is BookingStatus.Unknown -> DemoProductStatus.Unknown(rawValue)
}

/**
 * A null session id yields null instead of a flow, so no repository lookup happens; otherwise the
 * exhibitor source is fetched with the given policy.
 */
private fun loadDocument(
    currentExhibitorId: String?,
    provider: DemoProductSessionProvider,
    fetchPolicy: FetchPolicy,
): Flow<DataResult<Rental>>? = if (currentExhibitorId != null) {
    provider.demoProductSessionRepository.get().fetchExhibitor(currentExhibitorId, fetchPolicy)
} else {
    null
}

/**
 * Forwards the whole id list in one call; an empty list is passed through unchanged.
 */
private fun loadDocuments(
    provider: DemoProductSessionProvider,
    exhibitorIds: List<String>,
    fetchPolicy: FetchPolicy,
): Flow<DataResult<List<Rental>>> = provider.demoProductSessionRepository.get().fetchExhibitors(exhibitorIds, fetchPolicy)
