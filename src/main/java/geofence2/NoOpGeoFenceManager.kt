/*
 * Implements ObservableParticipations with a flow that completes without emitting anything.
 */
package geofence2

import app.meeting.flow.ObservableParticipations
import api.geofence.ApiGeoFenceEvent
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class NoOpGeoFenceManager @Inject constructor() : ObservableParticipations {
    /**
     * Nothing here ever assigns this flag, so isActive always reports false.
     */
    private var active: Boolean = false

    override fun flow(): Flow<ApiGeoFenceEvent> = flow {
        // no geofence events are ever emitted
    }

    override fun isActive(): Boolean = active
}
