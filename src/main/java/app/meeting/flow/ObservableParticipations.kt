package app.meeting.flow

import api.geofence.ApiGeoFenceEvent
import kotlinx.coroutines.flow.Flow

/**
 * Observable source of the geofencing engine's [ApiGeoFenceEvent] values.
 */
interface ObservableParticipations {

    /**
     * The flow of [ApiGeoFenceEvent] values.
     */
    fun flow(): Flow<ApiGeoFenceEvent>

    /**
     * Whether the underlying data flow is active.
     */
    fun isActive(): Boolean
}
