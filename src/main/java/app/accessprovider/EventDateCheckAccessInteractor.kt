/*
 * Reports as a cold flow whether the signed-in user may enter an event date. It emits loading
 * first, then exactly one success carrying the access status.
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

class EventDateCheckAccessInteractor @Inject constructor(
        private val userProfileHelper: UserProfileRepository
) {

    fun execute(eventDate: CachedAccount): Flow<DataState<ApiUserRestrictedAreaAccessStatus>> {
        return flow {

            emit(DataState.loading())

            // Without a profile there is no signed-in user, so the flow ends with UNAUTHORIZED
            // before any backend lookup.
            if (userProfileHelper.getProfile() == null) {
                emit(DataState.success(ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED))
                return@flow
            }

            // A null raw accessProvider stays null and therefore leads to GRANTED; only a present
            // value is parsed.
            val accessProvider = eventDate.accessProvider?.let { eventDate.parseAccessProvider() }
            val accessStatus = when (accessProvider) {
                null, AccessLevel.PUBLIC -> {
                    // Without an access provider or for the public one grant the access.
                    ApiUserRestrictedAreaAccessStatus.GRANTED
                }
                AccessLevel.TICKET,
                AccessLevel.CONTINGENT,
                AccessLevel.BACKOFFICE -> {
                    // Restricted levels read the stored status from BackendHelper. A missing entry
                    // makes requireNotNull throw IllegalArgumentException, which reaches the
                    // collector after loading was emitted.
                    requireNotNull(BackendHelper.getEventDateAccess(eventDate.id)) { "No access status for event date ${eventDate.id}" }.status
                }
            }

            emit(DataState.success(accessStatus))
        }
    }
}
