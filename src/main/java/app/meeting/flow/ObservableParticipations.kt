package app.meeting.flow

import app.geofence.GeoFence
import kotlinx.coroutines.flow.Flow

/**
 * Observable source of [GeoFence] values.
 */
interface ObservableParticipations {

    /**
     * The flow of [GeoFence] values.
     */
    val flow: Flow<GeoFence>

    /**
     * Whether the underlying data flow is active.
     */
    val isActive: Boolean
}
