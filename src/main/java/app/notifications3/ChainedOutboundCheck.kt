package app.notifications3

import app.geofence.ErrorDescriptor
import app.geofence.Result

/**
 * Runs an outbound check and reports success or an [ErrorDescriptor].
 */
interface ChainedOutboundCheck {
    /**
     * A failure carries an ErrorDescriptor; success carries no value.
     */
    suspend fun runOutboundCheck() : Result<ErrorDescriptor, Unit>
}
