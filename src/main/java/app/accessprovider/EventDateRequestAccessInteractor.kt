/*
 * Resolves the status of an access request for an event date as a cold flow that emits loading,
 * then one success. It follows the same steps as the check interactor, except that TICKET levels
 * are rejected.
 */
package app.accessprovider

import app.access.AccessLevel
import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.event4.CachedAccount
import app.messaging.DataState
import de.elmenex.messeapp.core.legacy.match.data.ApiUserRestrictedAreaAccessStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import javax.inject.Inject

class EventDateRequestAccessInteractor @Inject constructor(
        private val userProfileHelper: UserProfileRepository
) {

    fun execute(eventDate: CachedAccount): Flow<DataState<ApiUserRestrictedAreaAccessStatus>> = flow {
        emit(DataState.loading())

        // A missing profile ends the flow with UNAUTHORIZED, and nothing further is evaluated.
        if (userProfileHelper.getProfile() == null) {
            emit(DataState.success(ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED))
            return@flow
        }

        // Only a present raw accessProvider is parsed; null falls through to GRANTED.
        val accessProvider = eventDate.accessProvider?.let { eventDate.parseAccessProvider() }
        val accessStatus = when (accessProvider) {
            null, AccessLevel.PUBLIC -> {
                // Without an access provider or for the public one grant the access.
                ApiUserRestrictedAreaAccessStatus.GRANTED
            }
            // Collecting the flow for a ticket-based event date fails here, after loading has
            // already been emitted.
            AccessLevel.TICKET -> {
                throw IllegalStateException("Can't request access for AccessProviderType.TICKET")
            }
            AccessLevel.CONTINGENT,
            AccessLevel.BACKOFFICE -> {
                // The status comes from BackendHelper, and a missing entry throws
                // IllegalArgumentException.
                requireNotNull(BackendHelper.getEventDateAccess(eventDate.id)) { "No access status for event date ${eventDate.id}" }.status
            }
        }

        emit(DataState.success(accessStatus))
    }
}
